/*
 * Shows three pages (blog posts, a video page and a questionnaire), each a separate sub-editor
 * built with this editor as owner and given the same input. createPages opens the content outline
 * view, then adds the pages in a fixed order, so indices 0, 1 and 2 match the switch cases in
 * setFocus, saveState and restoreFromMemento. Saved state is a child memento keyed by the site id
 * that holds the active page and the active sub-editor's state. restoreState only keeps the
 * memento, and it is applied after the pages are built.
 */
package com.zenbenex.eulumdat.blog.editors;

import com.zenbenex.eulumdat.blog.BlogActivator;
import com.zenbenex.eulumdat.blog.Logger;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableEditor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Multi-page splash editor.
 * This editor has 3 pages:
 * <ul>
 * <li>page 0 shows the blog posts
 * <li>page 1 shows the YouTube page
 * <li>page 2 shows the questionnaire
 * </ul>
 */
public class EulumdatSplashEditor
		extends MultiPageEditorPart implements IPersistableEditor
{
	
	public static final String ID = "com.zenbenex.eulumdat.blog.editors.EulumdatSplashEditor";
	
	/**
	 * Created in createPages and used by setFocus, saveState and restoreFromMemento, which assume
	 * all three exist.
	 */
	private EulumdatBlogEditor	           eulumdatBlogEditor;
	private EulumdatOnYoutubeEditor        eulumdatYoutubeEditor;
	private EulumdatQuestionnaireEditor    eulumdatQuestionnaireEditor;
	
	public EulumdatSplashEditor() {
		super();
	}
	
	
	@Override
	protected void pageChange( int newPageIndex )
	{
		super.pageChange( newPageIndex );
	}
	
	/**
	 * Creates the pages of the multi-page editor.
	 */
	@Override
	protected void createPages() {
		showOutlineView();
		
		try {
			
			eulumdatBlogEditor = new EulumdatBlogEditor( this );
			// addPage returns the new page index, so this first page gets 0 and the next two get 1
			// and 2.
			int index = addPage( eulumdatBlogEditor, getEditorInput() );
			setPageText( index, eulumdatBlogEditor.getPartName() );
			setPageImage( index, SWTResourceManager.getBundleImage( BlogActivator.getDefault().getBundle(), "/icons/blogger-16x16.png" ) );
			setTitleToolTip( getEditorInput().getToolTipText() );
			
			
			eulumdatYoutubeEditor = new EulumdatOnYoutubeEditor( this );
			index = addPage( eulumdatYoutubeEditor, getEditorInput() );
			setPageText( index, eulumdatYoutubeEditor.getPartName() );
			setPageImage( index, SWTResourceManager.getBundleImage( BlogActivator.getDefault().getBundle(), "/icons/youtube-16x16.png" ) );
			setTitleToolTip( getEditorInput().getToolTipText() );
			
			
			eulumdatQuestionnaireEditor = new EulumdatQuestionnaireEditor( this );
			index = addPage( eulumdatQuestionnaireEditor, getEditorInput() );
			setPageText( index, eulumdatQuestionnaireEditor.getPartName() );
			setPageImage( index, SWTResourceManager.getBundleImage( BlogActivator.getDefault().getBundle(), "/icons/eulumdat.png" ) );
			setTitleToolTip( getEditorInput().getToolTipText() );
			
			
		} catch ( PartInitException e ) {
			// A page that fails to initialise stops the pages after it from being added; the error
			// is printed and the method carries on.
			e.printStackTrace();
		}
		
		// Applied only here because restoreFromMemento calls into the sub-editors, which exist
		// only from this point on; with no saved state the memento is null and the call returns at
		// once.
		restoreFromMemento( savedMemento );
		
	}
	
	
	/**
	 * Set by restoreState and read once at the end of createPages.
	 */
	private IMemento savedMemento;
	
	
	
	
	private void showOutlineView()
	{
		try {
			// Opens the standard Outline view in the active workbench page; on failure the error
			// is printed and page creation still goes on.
			getSite().getWorkbenchWindow().getActivePage().showView( "org.eclipse.ui.views.ContentOutline" );
		} catch ( PartInitException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The <code>MultiPageEditorPart</code> implementation of this 
	 * <code>IEditorPart</code> method sets focus to this editor, and
	 * delegates to the active page.
	 */
	@Override
	public void setFocus() {
		// Forwards focus to the sub-editor of the active tab; any index other than 0 to 2 is
		// logged as an error instead.
		switch ( getActivePage() ) {
			case 0: eulumdatBlogEditor.setFocus();
				break;
			case 1: eulumdatYoutubeEditor.setFocus();
				break;
			case 2: eulumdatQuestionnaireEditor.setFocus();
				break;
			default:
				Logger.logError( "Unknown page in " + getClass().getName(), new IllegalStateException() ); 
		}
	}
	
	/**
	 * Checks that the site and the input are not null.
	 */
	@Override
	public void init( IEditorSite site, IEditorInput editorInput )
			throws PartInitException
	{
		// A null site or input fails here with an assertion exception before the base class stores
		// either of them.
		Assert.isNotNull( editorInput );
		Assert.isNotNull( site );
		
		super.init( site, editorInput );
	}
	
	/**
	 * Save As is reported as unavailable, and the two save methods below do nothing.
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void doSave( IProgressMonitor monitor )
	{
		
	}

	@Override
	public void doSaveAs() {
		
	}
	
	@Override
	public void saveState( IMemento memento ) {
		if ( memento == null ) {
			return;
		}
		
		String id = getSite().getId();
		// Everything is stored under a child named after the site id, the same key that
		// restoreFromMemento looks up.
		IMemento child = memento.createChild( id );
		if ( child == null ) {
			return;
		}
		
		child.putInteger( "page", getActivePage() );
		// Only the active sub-editor writes its state into the child; the default branch covers
		// page 0, so the blog editor saves for it and for any other index.
		switch ( getActivePage() ) {
			case 1: eulumdatYoutubeEditor.saveState( child );
				break;
			case 2: eulumdatQuestionnaireEditor.saveState( child );
				break;
			default: eulumdatBlogEditor.saveState( child );
		}
	}
	
	@Override
	public void restoreState( IMemento memento )
	{
		savedMemento = memento;
	}
	
	public void restoreFromMemento( IMemento memento ) 
	 {
	     if(memento == null)
	            return;
	     
	     String id = getSite().getId();
	     System.out.println(id);
	 
	     IMemento child = memento.getChild(id);
	     if(child == null)
	         return;
	     
	     Integer val = child.getInteger("page");
	     // A memento without a page entry falls back to page 0. For example, a saved page of 2
	     // selects the questionnaire tab and lets that editor read the same child.
	     int mementoActivePage = (val != null) ? val.intValue() : 0;
	     setActivePage( mementoActivePage );
	     switch ( mementoActivePage ) {
			case 0: eulumdatBlogEditor.restoreState( child ); 
				break;
			case 1: eulumdatYoutubeEditor.restoreState( child );
				break;
			case 2: eulumdatQuestionnaireEditor.restoreState( child );
				break;
			default:
				Logger.logError( "Cannot restore in " + getClass().getName(), new IllegalStateException() ); 
		}
	 }

}
