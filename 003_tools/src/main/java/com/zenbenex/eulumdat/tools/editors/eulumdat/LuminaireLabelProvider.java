/*
 * Draws the two-column luminaire table: labels in column 0 and values in column 1, with a lock
 * icon next to the values of non-editable rows. The icon descriptor is looked up once, when the
 * provider is constructed. The image itself is created the first time it is needed and released in
 * dispose.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class LuminaireLabelProvider extends LabelProvider implements ITableLabelProvider {

   private ImageDescriptor descriptor;

   private Image lockImage;

   public LuminaireLabelProvider() {
      // If the icon is not found in the bundle, descriptor stays null and rows are shown without
      // any lock icon.
      URL url = FileLocator.find(Platform.getBundle("com.zenbenex.eulumdat.tools"), new Path("icons/locked.png"), null);
      if (url == null)
         return;

      descriptor = ImageDescriptor.createFromURL(url);
   }

   @Override
   public Image getColumnImage(Object element, int columnIndex) {
      if (element instanceof LuminaireFeature) {
         switch (columnIndex) {
         case 0:
            // Column 0 never gets an image; both editable and locked rows reach the null return.
            if (((LuminaireFeature) element).isEditable()) {
               return null;
            }
            break;
         case 1:
            // The lock is shown only for read-only rows, and only when the icon was found.
            if (!((LuminaireFeature) element).isEditable() && descriptor != null) {
               // The image is created once and disposed with the provider.
               if (lockImage == null)
                  lockImage = descriptor.createImage();
               return lockImage;
            }
            break;
         default:
            break;
         }
      }

      return null;
   }

   @Override
   public String getColumnText(Object element, int columnIndex) {
      if (element instanceof LuminaireFeature) {
         switch (columnIndex) {
         case 0:
            return ((LuminaireFeature) element).getLabel();
         case 1:
            return ((LuminaireFeature) element).getValue();
         default:
            break;
         }
      }
      // Unknown columns and elements that are not LuminaireFeature rows are shown as "<null>".
      return "<null>";
   }

   @Override
   public void dispose() {
      // The cached image is released and cleared, so the next getColumnImage call would create a
      // fresh one.
      if (lockImage != null) {
         lockImage.dispose();
         lockImage = null;
      }
      super.dispose();
   }
}
