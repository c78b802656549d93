package com.zenbenex.eulumdat.tools.editors.ies.text;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;

/**
 * Document provider for IES files (in the workspace or the file system): the document is
 * partitioned by IesPartitionScanner into the IESNA tag, keyword and TILT lines and the data.
 */
public class IesDocumentProvider extends TextFileDocumentProvider {

	@Override
	protected FileInfo createFileInfo(Object element) throws CoreException {
		FileInfo info = super.createFileInfo(element);
		if (info != null && info.fTextFileBuffer != null) {
			IDocument document = info.fTextFileBuffer.getDocument();
			if (document.getDocumentPartitioner() == null) {
				IDocumentPartitioner partitioner = new FastPartitioner(new IesPartitionScanner(),
						IesPartitionScanner.PARTITION_TYPES);
				partitioner.connect(document);
				document.setDocumentPartitioner(partitioner);
			}
		}
		return info;
	}
}
