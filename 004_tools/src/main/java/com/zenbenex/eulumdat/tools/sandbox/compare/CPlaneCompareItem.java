package com.zenbenex.eulumdat.tools.sandbox.compare;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.compare.IModificationDate;
import org.eclipse.compare.IStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.graphics.Image;

/**
 * Compare leaf for one C plane: its label is the name, its values are the text content. Equal
 * labels make the planes of the left and right file pair up.
 */
public class CPlaneCompareItem implements ITypedElement, IStreamContentAccessor, IModificationDate {

	private final String label;
	private final String content;
	private final long modification;

	public CPlaneCompareItem(String label, String content, long modification) {
		this.label = label;
		this.content = content;
		this.modification = modification;
	}

	@Override
	public int hashCode() {
		return label.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (getClass() != obj.getClass())
			return false;

		return label.equals(((CPlaneCompareItem) obj).label);
	}

	@Override
	public String getName() {
		return label;
	}

	@Override
	public Image getImage() {
		return null;
	}

	@Override
	public String getType() {
		return "txt";
	}

	/** the values of the C plane as text */
	public String getContent() {
		return content;
	}

	@Override
	public InputStream getContents() throws CoreException {
		return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public long getModificationDate() {
		return modification;
	}

}
