package com.zenbenex.eulumdat.tools.editors.eulumdat;

/**
 * One row of the luminaire table and the outline: a label, its value as text, the 1-based line
 * of the file it comes from and whether it may be edited.
 */
public class LuminaireFeature {

	private final String label;
	private final String value;
	private final int line;
	private final boolean editable;

	public LuminaireFeature(String label, String value, int line, boolean editable) {
		this.label = label;
		this.value = value;
		this.line = line;
		this.editable = editable;
	}

	public String getLabel() {
		return label;
	}

	public String getValue() {
		return value;
	}

	public int getLine() {
		return line;
	}

	public boolean isEditable() {
		return editable;
	}
}
