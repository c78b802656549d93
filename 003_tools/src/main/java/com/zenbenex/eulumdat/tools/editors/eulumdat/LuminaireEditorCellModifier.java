package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.LampSet;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

public class LuminaireEditorCellModifier implements ICellModifier {

   /**
    * Its eulumdat field is read and written directly on each edit.
    */
   private final EulumdatEditor editor;

   public LuminaireEditorCellModifier(EulumdatEditor editor) {
      this.editor = editor;
   }

   @Override
   public boolean canModify(Object element, String property) {
      // Only the value column can be edited, and only for rows whose editable flag is set.
      if ("values".equals(property) && element instanceof LuminaireFeature)
         return ((LuminaireFeature) element).isEditable();
      return false;
   }

   @Override
   public Object getValue(Object element, String property) {
      if ("values".equals(property) && element instanceof LuminaireFeature)
         return ((LuminaireFeature) element).getValue();
      return null;
   }

   @Override
   public void modify(Object item, String property, Object value) {
      // A null value is ignored, so the data is not changed and no notification is sent.
      if (value == null) {
         return;
      }

      if ("values".equals(property) && item instanceof TableItem) {
         Object element = ((TableItem) item).getData();

         // The text is parsed with ',' or '.' as decimal separator despite the variable name
         // intValue holding a double: "12,5" gives 12.5, and text that is not a number gives 0.0.
         String strValue = ((String)value).trim();
		double intValue;
		try {
			 intValue = Double.parseDouble(strValue.replace(',', '.'));
		} catch (NumberFormatException e) {
			intValue = 0.0;
		}
         if (element instanceof LuminaireFeature) {
            LuminaireFeature mod = (LuminaireFeature)element;
            int line = mod.getLine();
            // Lines with no case here fall through to the lamp set handling below.
            switch (line) {
               case 1:
                  editor.eulumdat.setProductBrand(strValue);
                  break;
               case 8:
                  editor.eulumdat.setProtocol(strValue);
                  break;
               case 9:
                  editor.eulumdat.setProductName(strValue);
                  break;
               case 10:
                  editor.eulumdat.setProductCode(strValue);
                  break;
               case 11:
                  editor.eulumdat.setFileName(strValue);
                  break;
               case 12:
                  editor.eulumdat.setDateUser(strValue);
                  break;
               case 13:
                  editor.eulumdat.setLength(intValue);
                  break;
               case 14:
                  editor.eulumdat.setWidth(intValue);
                  break;
               case 15:
                  editor.eulumdat.setHeight(intValue);
                  break;
               case 16:
                  editor.eulumdat.setLuminousLength(intValue);
                  break;
               case 17:
                  editor.eulumdat.setLuminousWidth(intValue);
                  break;
               case 18:
                  editor.eulumdat.setLuminousHeightC0(intValue);
                  break;
               case 19:
                  editor.eulumdat.setLuminousHeightC90(intValue);
                  break;
               case 20:
                  editor.eulumdat.setLuminousHeightC180(intValue);
                  break;
               case 21:
                  editor.eulumdat.setLuminousHeightC270(intValue);
                  break;

               default:
                  break;
            }
            int index = getLampIndex(line);
            if (index >= 0) {
               // Only LampSet instances are written to; for any other implementation nothing
               // changes, but the change notification below still fires.
               if (editor.eulumdat.getLampSet(index) instanceof LampSet) {
                  // position of the line within its six-line lamp set block
                  switch ((line - 27) % 6) {
                     case 0:
                        // The quantity is truncated to an integer, so 2.7 becomes 2.
                        editor.eulumdat.getLampSet(index).setAantal((int)intValue);
                        break;
                     case 1:
                        editor.eulumdat.getLampSet(index).setType(strValue);
                        break;
                     case 2:
                        editor.eulumdat.getLampSet(index).setTotalLumen(intValue);
                        break;
                     case 3:
                        editor.eulumdat.getLampSet(index).setColorTemp(strValue);
                        break;
                     case 4:
                        editor.eulumdat.getLampSet(index).setColorRendering(strValue);
                        break;
                     case 5:
                        editor.eulumdat.getLampSet(index).setPowerUsed(intValue);
                        break;
                  default:
                  
                  }
               }
            }
            // Called for every accepted edit, passing the row's own line number.
            editor.eulumdatChanged(line);
         }
      }
   }

   // Maps a line number to its lamp set index, or -1 if it is not a lamp line
   private int getLampIndex(int line) {
      if (line <= 26
            || line >= (27 + (editor.eulumdat.getNumberOfLampSets() * 6)))
      {
         return -1;
      }
      return (line - 27) / 6;
   }
}
