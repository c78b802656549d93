/*
 * Wraps an AWT Image as a clipboard Transferable that offers it only as DataFlavor.imageFlavor and
 * rejects every other flavor with UnsupportedFlavorException.
 */
package com.zenbenex.eulumdat.tools.editors.graph;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

public class PNGImage implements Transferable {

    private final Image theImage;
    private static DataFlavor[] flavors = new DataFlavor[] { DataFlavor.imageFlavor };

    public PNGImage(Image theImage) {
        this.theImage = theImage;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(DataFlavor.imageFlavor)) {
            return theImage;
        }
        else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A copy is returned so callers cannot alter the static flavor array shared by all
        // instances.
        return Arrays.copyOf(flavors, flavors.length);
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(DataFlavor.imageFlavor);
    }

}
