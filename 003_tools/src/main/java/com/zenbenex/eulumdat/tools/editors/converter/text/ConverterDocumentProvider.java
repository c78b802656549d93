/*
 * Gives every converter document it opens the partitioner that splits it into comment, source lamp
 * and target lamp regions, which the editor's coloring and content assist work on.
 */
package com.zenbenex.eulumdat.tools.editors.converter.text;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

/**
 * Document provider for converter.lamps: the document is partitioned into comments and the
 * quoted source and target lamps by ConverterPartitionScanner.
 */
public class ConverterDocumentProvider extends TextFileDocumentProvider {

	@Override
	protected FileInfo createFileInfo(Object element) throws CoreException {
		FileInfo info = super.createFileInfo(element);
		if (info != null && info.fTextFileBuffer != null) {
			IDocument document = info.fTextFileBuffer.getDocument();
			// Another connection to the same file may already have set up the partitioner, so it
			// is only set once.
			if (document.getDocumentPartitioner() == null) {
				IDocumentPartitioner partitioner = new FastPartitioner(new ConverterPartitionScanner(),
						new String[] { ConverterPartitionScanner.COMMENT, ConverterPartitionScanner.LAMPFROM,
								ConverterPartitionScanner.LAMPTO });
				// Connecting the partitioner first makes it scan the current text before the
				// document uses it.
				partitioner.connect(document);
				document.setDocumentPartitioner(partitioner);
			}
		}
		return info;
	}
}
