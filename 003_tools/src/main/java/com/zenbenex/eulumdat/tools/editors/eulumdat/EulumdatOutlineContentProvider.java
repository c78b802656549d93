/*
 * Builds the flat outline of a photometric data set. Each entry is a LuminaireFeature that pairs a
 * label and a formatted value with the 1-based line of the text document the value comes from,
 * plus a flag for whether it may be edited. Every getElements call rebuilds and caches this list,
 * and getItemsToSelect later searches the cache by line number to map a text selection onto
 * outline entries. No entry has children, so the tree shows as a flat list.
 */
package com.zenbenex.eulumdat.tools.editors.eulumdat;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.data.RoomIndex;

import static com.zenbenex.util.NumberOutput.localDigits;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class EulumdatOutlineContentProvider implements ITreeContentProvider{

	private static final String LAMP = "Lamp [ ";

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	public Object getParent(Object element) {
		return null;
	}

	/**
	 * True only for the data object itself. The entries shown are LuminaireFeature objects, so
	 * none of them can expand.
	 */
	public boolean hasChildren(Object element) {
		if (element instanceof Eulumdat2)
			return true;
		return false;
	}

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Eulumdat2) {
			return fillLuminaireFeatures((Eulumdat2) inputElement).toArray();
		}
		return new Object[0];
	}

	/**
	 * Returns the entries whose line lies in the inclusive range first..last, e.g. 25..26 gives
	 * Tilt and the lamp-option count. The result is empty until getElements has run once.
	 */
	public Object[] getItemsToSelect(int first, int last) {
		ArrayList<LuminaireFeature> itemsToSelect = new ArrayList<LuminaireFeature>();
		if(luminaireFeatures == null){
			return new Object[0];
		}
		for (LuminaireFeature f:luminaireFeatures) {
			if(f.getLine()>=first && f.getLine() <=last){
				itemsToSelect.add(f);
			}
		}
		return itemsToSelect.toArray();
	}
	
	/**
	 * Cache of the last list built. Each getElements call replaces it, and getItemsToSelect reads
	 * it.
	 */
	ArrayList<LuminaireFeature> luminaireFeatures;
	
	private ArrayList<LuminaireFeature> fillLuminaireFeatures(Eulumdat2 eulumdat){
		luminaireFeatures = new ArrayList<LuminaireFeature>();
		if(eulumdat != null){
			// The last argument marks whether an entry is editable; the label provider shows a
			// lock icon on the entries that are not.
			addEulumdatItem("Manufacturer",eulumdat.getProductBrand(),1,true);
			addEulumdatItem("Type of Source",eulumdat.getItyp().toString(),2,false);
			addEulumdatItem("Symmetry",eulumdat.getIsym().toString(),3,false);
			addEulumdatItem("Number of C-planes",localDigits(eulumdat.getNoCPlanes(),0),4,false);
			addEulumdatItem("Distance between C-planes",localDigits(eulumdat.getDc(),1),5,false);
			addEulumdatItem("Number of Intensities in each C-plane",localDigits(eulumdat.getNg(),0),6,false);
			addEulumdatItem("Distance between Intensities",localDigits(eulumdat.getDg(),1),7,false);								
			addEulumdatItem("Test Report No",eulumdat.getProtocol(),8,true);
			addEulumdatItem("Product Name",eulumdat.getProductName(),9,true);
			addEulumdatItem("Product Code",eulumdat.getProductCode(),10,true);
			addEulumdatItem("Filename",eulumdat.getFileName(),11,true);
			addEulumdatItem("Date",eulumdat.getDateUser(),12,true);
			addEulumdatItem("Product Length [mm]",localDigits(eulumdat.getLength(),0),13,true);
			addEulumdatItem("Product Width [mm]",localDigits(eulumdat.getWidth(),0),14,true);
			addEulumdatItem("Product Height [mm]",localDigits(eulumdat.getHeight(),0),15,true);
			addEulumdatItem("Emit Length [mm]",localDigits(eulumdat.getLuminousLength(),0),16,true);
			addEulumdatItem("Emit Width [mm]",localDigits(eulumdat.getLuminousWidth(),0),17,true);
			addEulumdatItem("Emit Height C0   [mm]",localDigits(eulumdat.getLuminousHeightC0(),0),18,true);
			addEulumdatItem("Emit Height C90  [mm]",localDigits(eulumdat.getLuminousHeightC90(),0),19,true);
			addEulumdatItem("Emit Height C180 [mm]",localDigits(eulumdat.getLuminousHeightC180(),0),20,true);
			addEulumdatItem("Emit Height C270 [mm]",localDigits(eulumdat.getLuminousHeightC270(),0),21,true);
			addEulumdatItem("Downward Flux Fraction [%]",localDigits(eulumdat.getDownwardFluxPercentage(),1),22,false);
			addEulumdatItem("Light Output Ratio [%]",localDigits(eulumdat.getEfficacy(),1),23,false);
			addEulumdatItem("Conversion Factor",localDigits(eulumdat.getOpticalConversionFactor(),2),24,false);
			addEulumdatItem("Tilt",localDigits(eulumdat.getTilt(),0),25,false);
			addEulumdatItem("Nr of Lamp Options",localDigits(eulumdat.getNumberOfLampSets(),0),26,false);
			int numberOfLamps = eulumdat.getNumberOfLampSets();
			for(int i=0;i<numberOfLamps;i++){
				addEulumdatItem("Lamp [ "+(i+1)+" ] Nr of Lamps",localDigits(eulumdat.getLampSetRO(i).getAantal(),0),27+i*6,true);
				addEulumdatItem("Lamp [ "+(i+1)+" ] Lamp Type",eulumdat.getLampSetRO(i).getType(),28+i*6,true);
				addEulumdatItem("Lamp [ "+(i+1)+" ] Lamp Flux [lm]",localDigits(eulumdat.getLampSetRO(i).getTotalLumen(),0),29+i*6,true);
				addEulumdatItem("Lamp [ "+(i+1)+" ] Colour Temp",eulumdat.getLampSetRO(i).getColorTemp(),30+i*6,true);
				addEulumdatItem("Lamp [ "+(i+1)+" ] CRI",eulumdat.getLampSetRO(i).getColorRendering(),31+i*6,true);
				addEulumdatItem("Lamp [ "+(i+1)+" ] Lamp Power [W]",localDigits(eulumdat.getLampSetRO(i).getPowerUsed(),1),32+i*6,true);				
			}
			for(int i=0;i<=9;i++){
				addEulumdatItem("Direct Ratio [ "+RoomIndex.getRoomFactorString(i)+" ]",localDigits(eulumdat.getDirectFluxFactor(i),6),27+6*numberOfLamps+i,false);
			}
		}
		return luminaireFeatures ;		
	}
	
	/**
	 * Appends to the current cache, so it is only meaningful while fillLuminaireFeatures is
	 * running.
	 */
	private void addEulumdatItem(String label,String value,int line,boolean editable){
		luminaireFeatures.add(new LuminaireFeature(label,value,line,editable));
	}

}
