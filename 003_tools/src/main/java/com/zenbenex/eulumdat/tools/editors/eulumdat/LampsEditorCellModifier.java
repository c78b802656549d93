/*
 * Lets the user edit lamp sets in a JFace table, cell by cell, using the property names "lampQty",
 * "lampType", "lampLumen", "lampColorTemp", "lampCri" and "lampWattage". getValue formats the
 * current value of a cell as text, and modify compares the edited text against it before writing
 * anything. Numeric input is parsed by getSafeDouble, and each accepted edit ends with a call to
 * the shared editor's eulumdatChanged(26).
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.ILampSet;
import com.zenbenex.data.ILampSetRO;
import com.zenbenex.util.NumberOutput;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

public class LampsEditorCellModifier implements ICellModifier {

   /**
    * Editor that is notified after each change; it is set once in the constructor.
    */
   EulumdatEditor editor;
   
   public LampsEditorCellModifier(EulumdatEditor editor) {
      this.editor = editor;
   }

   @Override
   public boolean canModify(Object element, String property) {
      if(element instanceof ILampSet) {
         // The lamp ID column is read-only, and every other property of an ILampSet is editable,
         // including names this class does not handle.
         if(property.equals("lampID")) {
            return false;
         }
         else
         {
            return true;
         }
      }
      return false;
   }

   @Override
   public Object getValue(Object element, String property) {
      if (element instanceof ILampSetRO) {
         if(property.equals("lampQty")) {
            // Quantity and lumen are formatted with 0 decimals and wattage with 1, so modify
            // compares edited text against these exact strings.
            return NumberOutput.localDigits(((ILampSetRO)element).getAantal(), 0);
         }
         else if(property.equals("lampType")) {
            return ((ILampSetRO)element).getType();
         }
         else if(property.equals("lampLumen")) {
            return NumberOutput.localDigits(((ILampSetRO)element).getTotalLumen(), 0);
         }
         else if(property.equals("lampColorTemp")) {
            return ((ILampSetRO)element).getColorTemp();
         }
         else if(property.equals("lampCri")) {
            return ((ILampSetRO)element).getColorRendering();
         }
         else if(property.equals("lampWattage")) {
            return NumberOutput.localDigits(((ILampSetRO)element).getPowerUsed(), 1);
         }
      }
      return null;
   }

   @Override
   public void modify(Object item, String property, Object value) {
      Object element = ((TableItem)item).getData();
      String stringValue = ((String)value).trim();
      // A cell whose text is unchanged from the displayed string causes neither a write nor a
      // notification; for example, a quantity of 2 shown as "2" and left as "2". The comparison
      // uses the untrimmed value.
      if (getValue(element, property).equals(value)) {
         return;
      }
      if(element instanceof ILampSet) {
         // Quantity is parsed as a double and truncated, so "2,7" becomes 2.7 and then 2.
         if(property.equals("lampQty")) {
            ((ILampSet)element).setAantal((int)getSafeDouble(stringValue));
         }
         if(property.equals("lampType")) {
            ((ILampSet)element).setType(stringValue.trim());
         }
         if(property.equals("lampLumen")) {
            ((ILampSet)element).setTotalLumen(getSafeDouble(stringValue));
         }
         if(property.equals("lampColorTemp")) {
            ((ILampSet)element).setColorTemp(stringValue.trim());
         }
         if(property.equals("lampCri")) {
            ((ILampSet)element).setColorRendering(stringValue.trim());
         }
         if(property.equals("lampWattage")) {
            ((ILampSet)element).setPowerUsed(getSafeDouble(stringValue));
         }
         // Fires once for any ILampSet edit, whichever property changed; 26 is the row number that
         // LuminaireContentProvider gives to "Nr of Lamp Options".
         editor.eulumdatChanged(26);
      }
   }

   // Accepts both ',' and '.' as decimal separator; unparsable input yields 0
   private static double getSafeDouble(String doubleValue) {
      double result;
      try {
         // "12,5" becomes "12.5" and parses to 12.5, but "1.234,5" becomes "1.234.5", which fails
         // to parse and yields 0.
         result = Double.parseDouble(doubleValue.replace(',', '.'));
      } catch (NumberFormatException e) {
         result = 0;
      }
      return result;
   }
}
