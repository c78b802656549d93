package com.zenbenex.eulumdat.tools.refactor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.AbstractSourceProvider;
import org.eclipse.ui.ISources;

/**
 * Force Menu to refresh
 * 
 */
public final class RefreshSourceProvider extends AbstractSourceProvider {

	/**
	 * The identifier of the variable this source provider provides.
	 */
	public static final String REFRESH_FORCER = "com.zenbenex.eulumdat.tools.refactor.refresh";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.ISourceProvider#getCurrentState
	 * ()
	 */
	@Override
	public Map getCurrentState() {
		// The variable always starts as "default". Later values arrive only through refresh.
		Map<String, String> map = new HashMap<String, String>(1);
		map.put(REFRESH_FORCER, "default");
		return map;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.ISourceProvider#getProvidedSourceNames
	 * ()
	 */
	@Override
	public String[] getProvidedSourceNames() {
		return new String[] { REFRESH_FORCER };
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.ISourceProvider#dispose()
	 */
	@Override
	public void dispose() {
	}

	/**
	 * Called to refresh commands using this source provider.
	 */
	public void refresh(String val) {
		// Firing a change for this variable makes the workbench re-evaluate expressions that
		// reference it, such as menu enablement.
		fireSourceChanged(ISources.WORKBENCH, REFRESH_FORCER, val);
	}
}
