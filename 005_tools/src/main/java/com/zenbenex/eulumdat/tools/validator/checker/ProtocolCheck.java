/*
 * Warns on row 8 when the protocol value does not match the pattern given to getInstance.
 */
package com.zenbenex.eulumdat.tools.validator.checker;

import com.zenbenex.data.IEulumdatRO;

import net.jcip.annotations.Immutable;

import org.eclipse.core.resources.IMarker;

@Immutable
public final class ProtocolCheck extends AbstractREMatchChecker {

	public static final String ID = "com.zenbenex.eulumdat.tools.validator.checker.ProtocolCheck";

	/**
	 * A new instance is built for each pattern, and the pattern is set before the instance is
	 * returned.
	 */
	public static ProtocolCheck getInstance(final String pattern) {
		ProtocolCheck protocolCheck = new ProtocolCheck();
		protocolCheck.setPattern(pattern);
		return protocolCheck;
	}

	private ProtocolCheck() {

	}

	@Override
	public boolean check(final String file, final IEulumdatRO eu, final ProblemReporter pr) {
		// The value matched is getProtocol(), reported as the protocol at row 8.
		if (matches(eu.getProtocol())) {
			return true;
		}
		// The pattern is passed as report data as well as being written into the message.
		pr.report("Protocol (line 8) does not match pattern " + getPattern(), 8, IMarker.SEVERITY_WARNING, ID,
				getPattern());
		return false;
	}

}
