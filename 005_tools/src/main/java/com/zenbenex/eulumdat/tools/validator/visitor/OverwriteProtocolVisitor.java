package com.zenbenex.eulumdat.tools.validator.visitor;

import com.zenbenex.data.Eulumdat2;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 
 * Modify all Eulumdat Files in folders
 * 
 */
public class OverwriteProtocolVisitor extends AbstractEulumdatQuickFixVisitor {
	/**
	 * The protocol value is appended directly after the closing parenthesis in the message.
	 */
	private static final String ERROR_WHILE_OVERWRITING_PRODUCTCODE = "Error while overwriting protocol (line 8)";
	private final String protocol;

	public OverwriteProtocolVisitor(String protocol, IProgressMonitor monitor) {
		super(monitor);
		this.protocol = protocol;
	}

	/**
	 * A single Eulumdat File has been found. Change it according to visitor
	 */
	public Eulumdat2 applyVisitFix(Eulumdat2 eu) {
		// Every visited file gets the same protocol text regardless of its current value.
		eu.setProtocol(protocol);
		return eu;
	}

	@Override
	public String getErrorMessage() {
		return ERROR_WHILE_OVERWRITING_PRODUCTCODE + protocol;
	}
}
