/*
 * Wraps the fetched blog entries as the editor input for the splash editor. It reports that it
 * does not exist, offers no persistable element and no adapters, and its tooltip gives the post
 * count.
 */
package com.zenbenex.eulumdat.blog.reader;

import com.zenbenex.eulumdat.blog.Logger;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class SplashEditorInput implements IEditorInput {
	
	private List<BlogEntry> entries;

	public SplashEditorInput( List<BlogEntry> entries )
	{
		this.entries = entries;
	}

	@Override
	public Object getAdapter(Class adapter)
	{
		return null;
	}

	@Override
	public boolean exists()
	{
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return ImageDescriptor.getMissingImageDescriptor();
	}

	@Override
	public String getName()
	{
		return "EulumdatTools News";
	}

	@Override
	public IPersistableElement getPersistable()
	{
		return null;
	}

	@Override
	public String getToolTipText()
	{
		// The count comes from entries.size(); for example, three entries put 3 into the text. A
		// null list would throw here.
		return String.format( "blog.example has %d posts", entries.size() );
	}
	
	public List<BlogEntry> getEntries() {
		// Each call logs the tooltip text, including the post count.
		Logger.logInfo( getToolTipText() );
		return entries;
	}


}
