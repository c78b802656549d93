package com.zenbenex.eulumdat.tools.hyperlinks;

import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.hyperlink.AbstractHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.URLHyperlink;

public class ReggianiHyperlinkDetector extends AbstractHyperlinkDetector {

	private static final String WWW_REGGIANI_NET = "www.lighting-vendor.example/";

	@Override
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer, IRegion region, boolean canShowMultipleHyperlinks) {
		if (region == null || textViewer == null) {
			return null;
		}

		String text = textViewer.getDocument().get();

		// The search covers the document text and returns the occurrence that contains the region
		// offset.
		int start = text.lastIndexOf(WWW_REGGIANI_NET, region.getOffset());
		if (start != -1) {
			int end = start + WWW_REGGIANI_NET.length();

			// the link runs up to the next whitespace or the end of the text
			while (true) {
				if (end >= text.length() || Character.isWhitespace(text.charAt(end)))
					break;
				++end;
			}

			if (region.getOffset() > end)
				return null;

			IRegion foundRegion = new Region(start, end - start);
			return new IHyperlink[] { new URLHyperlink(foundRegion, "http://" + text.substring(start, end)) };
		} else {
			return null;
		}
	}
}
