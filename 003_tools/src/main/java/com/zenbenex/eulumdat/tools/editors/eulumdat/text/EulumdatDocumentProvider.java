package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * Document provider for Eulumdat files in the workspace. The documents are partitioned by line
 * position with EulumdatPartitionScanner; the annotation model holds the file's markers.
 */
public class EulumdatDocumentProvider extends FileDocumentProvider {

    private static final String[] PARTITION_TYPES = new String[]{
            EulumdatPartitionScanner.TEXT,
            EulumdatPartitionScanner.INTEGER,
            EulumdatPartitionScanner.FLOAT,
            EulumdatPartitionScanner.LAMPTYPE};

    @Override
    protected IDocument createDocument(Object element) throws CoreException {
        IDocument document = super.createDocument(element);
        if (document != null) {
            IDocumentPartitioner partitioner = new FastPartitioner(new EulumdatPartitionScanner(), PARTITION_TYPES);
            partitioner.connect(document);
            document.setDocumentPartitioner(partitioner);
        }
        return document;
    }
}
