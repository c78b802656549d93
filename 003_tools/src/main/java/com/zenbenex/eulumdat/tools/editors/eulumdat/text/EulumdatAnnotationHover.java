package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationHover;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.ui.texteditor.MarkerAnnotation;

/**
 * Simple implementation of IAnnotationHover which provides hovering for our own Eulumdat markers.
 */

public class EulumdatAnnotationHover implements IAnnotationHover {

    /**
     * Tool tip text for one ruler line: the messages of every marker on that line, one per row.
     */
    @Override
    public String getHoverInfo(ISourceViewer sourceViewer, int lineNumber) {
        List<IMarker> annotations = getAnnotations(sourceViewer, lineNumber);
        return printAnnotations(annotations);
    }

    /**
     * Gets all the annotations for the given line.
     *
     * @param viewer The viewer
     * @param line   The line number
     * @return A list of annotations
     */
    private static List<IMarker> getAnnotations(ISourceViewer viewer, int line) {
        IAnnotationModel model = viewer.getAnnotationModel();
        IDocument document = viewer.getDocument();
        return getAnnotationsAtLine(model, document, line);
    }

    /**
     * Gets all the annotations for the given line.
     *
     * @param model    The annotation model
     * @param document The associated document
     * @param line     The line number
     * @return a list of annotations
     */
    private static List<IMarker> getAnnotationsAtLine(IAnnotationModel model, IDocument document, int line) {
        List<IMarker> markers = new ArrayList<>();
        for (Iterator<Annotation> i = model.getAnnotationIterator(); i.hasNext(); ) {
            Object o = i.next();
            // Only marker-backed annotations are collected. Other annotation kinds in the model
            // never show up in this hover.
            if (o instanceof MarkerAnnotation annot) {

                IMarker marker = annot.getMarker();

                // The viewer passes a 0-based line but marker line numbers are 1-based, hence the
                // +1. A marker without a line attribute defaults to 0 and so never matches.
                if (line + 1 == marker.getAttribute(IMarker.LINE_NUMBER, 0)) {
                    markers.add(marker);
                }
            }
        }
        return markers;
    }

    /**
     * Prints all the annotations for display in the tool tip window
     *
     * @param annotations A list of annotations
     * @return The string representation of all the annotations
     */
    private static String printAnnotations(List<IMarker> annotations) {
        StringBuffer sb = new StringBuffer();
        for (Iterator<IMarker> i = annotations.iterator(); i.hasNext(); ) {
            IMarker marker = i.next();
            try {
                sb.append(marker.getAttribute("message"));
                // The separator goes only between messages, so there is no trailing newline. An
                // empty list gives an empty string.
                if (i.hasNext()) {
                    sb.append("\n");
                }
            } catch (CoreException e) {
                // If one message cannot be read, it is logged and skipped, and the other markers
                // are still printed.
                Logger.logError("Error printing annotations", e);
            }
        }
        return sb.toString();
    }
}
