/*
 * Supplies the text for each column of the lamp set table, reading from ILampSetRO elements, and
 * never supplies any images. Elements of any other type, and the ID column, get null text.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.ILampSetRO;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.util.NumberOutput;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class LampsLabelProvider extends LabelProvider implements ITableLabelProvider {
   /**
    * Column positions in table order; each value must match the position of the corresponding
    * column in the viewer.
    */
   private static final int ID_INDEX = 0;
   private static final int QTY_INDEX = 1;
   private static final int TYPE_INDEX = 2;
   private static final int LUMEN_INDEX = 3;
   private static final int COLORTEMP_INDEX = 4;
   private static final int CRI_INDEX = 5;
   private static final int POWER_INDEX = 6;

   @Override
   public Image getColumnImage(Object element, int columnIndex) {
      return null;
   }

   @Override
   public String getColumnText(Object element, int columnIndex) {
      if (element instanceof ILampSetRO lamp) {
         switch (columnIndex) {

         case ID_INDEX:
            // The ID column has no text; the break leads to the null return below.
            break;

         case QTY_INDEX:
            // quantity is shown as an absolute value
            int mult = (lamp.getAantal() < 0) ? -1 : 1;
            // Negative quantities are shown without their sign, so -3 is displayed as "3".
            return Integer.toString(mult * lamp.getAantal());

         case TYPE_INDEX:
            return lamp.getType();

         case LUMEN_INDEX:
            return NumberOutput.localDigits(lamp.getTotalLumen(), 0);

         case COLORTEMP_INDEX:
            return lamp.getColorTemp();

         case CRI_INDEX:
            return lamp.getColorRendering();

         case POWER_INDEX:
            // Power is shown here with 2 decimals, while LampsEditorCellModifier offers it for
            // editing with 1.
            return NumberOutput.localDigits(lamp.getPowerUsed(), 2);
         default:
            // Indices outside 0–6 are logged and fall through to return null.
            Logger.logError("Illegal Lamp Index", new IllegalStateException());
            break;
         }
      }
      return null;
   }
}
