/*
 * Turns an Eulumdat2 input into a flat list of LuminaireFeature rows, one per field, for a JFace
 * table. Each row carries a label, a formatted value, a line number and an editable flag.
 * LuminaireEditorCellModifier and RemoveLampAction interpret those line numbers to work out which
 * field or lamp set a row stands for. The list is rebuilt on every getElements call and kept in a
 * field so that dispose can clear it.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.util.NumberOutput;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class LuminaireContentProvider implements IStructuredContentProvider {

   /**
    * Prefix for lamp row labels; the 1-based set number and "]" follow it, as in "Lamp [2] Nr of
    * Lamps".
    */
   private static final String LAMP = "Lamp [";

   /**
    * Rows from the most recent getElements call; a new list replaces it on each call.
    */
   ArrayList<LuminaireFeature> luminaireFeatures;

   @Override
   public Object[] getElements(Object inputElement) {
      if (inputElement instanceof Eulumdat2) {
         // Rows are rebuilt from the current data on each call; any input that is not an Eulumdat2
         // yields an empty table.
         return fillLuminaireFeatures((Eulumdat2) inputElement).toArray();
      }
      return new Object[0];
   }

   @Override
   public void dispose() {
      if (luminaireFeatures != null)
         luminaireFeatures.clear();
   }

   @Override
   public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
   }

   private ArrayList<LuminaireFeature> fillLuminaireFeatures(IEulumdatRO eulumdat) {
      // A fresh list is created on each call, so rows from earlier calls are not mixed in.
      luminaireFeatures = new ArrayList<>();

      // A null eulumdat produces an empty list.
      if (eulumdat != null) {
         // The third argument is the row's line number, which LuminaireEditorCellModifier switches
         // on. Numbering jumps from 3 to 8, and rows flagged false appear locked and cannot be
         // edited.
         addEulumdatItem("Manufacturer", eulumdat.getProductBrand(), 1, true);
         addEulumdatItem("Type of Source", eulumdat.getItyp().toString(), 2,
               false);
         addEulumdatItem("Symmetry", eulumdat.getIsym().toString(), 3, false);
         addEulumdatItem("Test Report No", eulumdat.getProtocol(), 8, true);
         addEulumdatItem("Product Name", eulumdat.getProductName(), 9, true);
         addEulumdatItem("Product Code", eulumdat.getProductCode(), 10, true);
         addEulumdatItem("Filename", eulumdat.getFileName(), 11, true);

         addEulumdatItem("Date", eulumdat.getDateUser(), 12, true);
         addEulumdatItem("Product Length [mm]", NumberOutput.localDigits(eulumdat.getLength(), 0),
               13, true);
         addEulumdatItem("Product Width [mm]", NumberOutput.localDigits(eulumdat.getWidth(), 0),
               14, true);
         addEulumdatItem("Product Height [mm]", NumberOutput.localDigits(eulumdat.getHeight(), 0),
               15, true);
         addEulumdatItem("Emit Length [mm]", NumberOutput.localDigits(eulumdat.getLuminousLength(), 0),
               16, true);
         addEulumdatItem("Emit Width [mm]", NumberOutput.localDigits(eulumdat.getLuminousWidth(), 0),
               17, true);
         addEulumdatItem("Emit Height C0   [mm]", NumberOutput.localDigits(eulumdat.getLuminousHeightC0(), 0),
               18, true);
         addEulumdatItem("Emit Height C90  [mm]", NumberOutput.localDigits(eulumdat.getLuminousHeightC90(), 0),
               19, true);
         addEulumdatItem("Emit Height C180 [mm]", NumberOutput.localDigits(eulumdat.getLuminousHeightC180(), 0),
               20, true);
         addEulumdatItem("Emit Height C270 [mm]", NumberOutput.localDigits(eulumdat.getLuminousHeightC270(), 0),
               21, true);

         // Rows 22–26 are derived or summary values and are shown read-only.
         addEulumdatItem("Downward Flux Fraction [%]",
               NumberOutput.localDigits(eulumdat.getDownwardFluxPercentage(), 1),
               22, false);
         addEulumdatItem("Light Output Ratio [%]", NumberOutput.localDigits(eulumdat.getEfficacy(), 1),
               23, false);
         addEulumdatItem("Conversion Factor", NumberOutput.localDigits(eulumdat.getOpticalConversionFactor(), 2),
               24, false);
         addEulumdatItem("Tilt", NumberOutput.localDigits(eulumdat.getTilt(), 0), 25, false);
         addEulumdatItem("Nr of Lamp Options", NumberOutput.localDigits(eulumdat.getNumberOfLampSets(), 0),
               26, false);
         // each lamp set occupies six consecutive lines starting at line 27
         for (int i = 0; i < eulumdat.getNumberOfLampSets(); i++) {
            addEulumdatItem(LAMP + (i + 1) + "] Nr of Lamps",
                  NumberOutput.localDigits(eulumdat.getLampSet(i).getAantal(), 0),
                  (i * 6) + 27, true);
            addEulumdatItem(LAMP + (i + 1) + "] Lamp Type", eulumdat.getLampSet(i).getType(),
                  (i * 6) + 28, true);
            addEulumdatItem(LAMP + (i + 1) + "] Lamp Flux [lm]",
                  NumberOutput.localDigits(eulumdat.getLampSet(i).getTotalLumen(), 0),
                  (i * 6) + 29, true);
            addEulumdatItem(LAMP + (i + 1) + "] Color Temp", eulumdat.getLampSet(i).getColorTemp(),
                  (i * 6) + 30, true);
            addEulumdatItem(LAMP + (i + 1) + "] CRI", eulumdat.getLampSet(i).getColorRendering(),
                  (i * 6) + 31, true);
            // Lamp power is shown with 2 decimals, whereas lengths, lumen and quantity use 0.
            addEulumdatItem(LAMP + (i + 1) + "] Lamp Power [W]",
                  NumberOutput.localDigits(eulumdat.getLampSet(i).getPowerUsed(), 2),
                  (i * 6) + 32, true);

         }
      }

      return luminaireFeatures;
   }

   /**
    * Appends to the list created by fillLuminaireFeatures, so it must only be called after that
    * list has been assigned.
    */
   private void addEulumdatItem(String label, String value, int line, boolean editable) {
      luminaireFeatures.add(new LuminaireFeature(label, value, line, editable));
   }

}
