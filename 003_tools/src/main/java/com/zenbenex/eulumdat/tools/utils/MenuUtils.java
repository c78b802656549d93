/*
 * Triggers menu re-evaluation by pushing a new value through the registered refresh source
 * provider.
 */
package com.zenbenex.eulumdat.tools.utils;

import com.zenbenex.eulumdat.tools.refactor.RefreshSourceProvider;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.ISourceProviderService;

public final class MenuUtils {
	private static String val;
	
	private MenuUtils() { }
	
	
	/**
	 * Fires a refresh of the menu source provider when the value changed.
	 */
	public static void performRefresh(String value) {
		// The last pushed value is cached, so repeating the same value fires nothing.
		if(value.equals(val)) { return; }
		
		val = value;
		ISourceProviderService sourceProviderService = PlatformUI
		.getWorkbench().getService(ISourceProviderService.class);

		// The provider registered under this variable name must be a RefreshSourceProvider for the
		// cast to succeed.
		RefreshSourceProvider commandStateService = (RefreshSourceProvider) sourceProviderService
		.getSourceProvider(RefreshSourceProvider.REFRESH_FORCER);

		commandStateService.refresh(value);
		
		
	}

}
