/*
 * Base for commands that transform the EULUMDAT data of the active EulumdatEditor. setEnabled
 * caches the data's symmetry in a field that subclasses test in isEnabled. execute passes the
 * editor's data through the subclass's performRefactoring and stores the result back in the
 * editor. It then tells the refresh source provider the new symmetry so that menus re-evaluate.
 */
package com.zenbenex.eulumdat.tools.refactor.handlers;

import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.Symmetry;
import com.zenbenex.eulumdat.tools.editors.eulumdat.EulumdatEditor;
import com.zenbenex.eulumdat.tools.refactor.RefreshSourceProvider;
import com.zenbenex.eulumdat.tools.sandbox.Logger;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.services.ISourceProviderService;

public abstract class AbstractEulumdatRefactorHandler extends AbstractHandler {
	
	/**
	 * Null until an EulumdatEditor with data has been active, and keeps its last value while other
	 * editors are active.
	 */
	protected Symmetry symmetry;	

	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart editor = HandlerUtil.getActiveEditorChecked(event);
		if (editor instanceof EulumdatEditor eulumdatEditor) {
			try {
				IEulumdatRO eu = eulumdatEditor.getEulumdat();
				eu = performRefactoring(event, eu);
				
				eulumdatEditor.setEulumdat(eu);
				
				// force the menu to refresh after the symmetry may have changed
				performMenuRefresh(event, eu.getIsym().toString());
			} catch (IllegalArgumentException e) {
				// Subclasses throw this for an unknown parameter; setEulumdat is then skipped, so
				// the editor keeps its data.
				Logger.logError("An error occured during refactoring", e);
			}
		}
		
		return null;
	}

	private void performMenuRefresh(ExecutionEvent event, String val) {
		IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
		ISourceProviderService sourceProviderService = window.getService(ISourceProviderService.class);
		RefreshSourceProvider commandStateService = (RefreshSourceProvider)sourceProviderService.getSourceProvider("com.zenbenex.eulumdat.tools.refactor.refresh");
		commandStateService.refresh(val);
	}	

	/**
	 * The result's symmetry is read after it is stored, so the returned object must not be null.
	 */
	protected abstract IEulumdatRO performRefactoring(ExecutionEvent event, IEulumdatRO src);
	
	@Override
	public void setEnabled(Object evaluationContext) {
		if (evaluationContext instanceof EvaluationContext context) {
			var part = context.getVariable("activeEditor");
			if (part instanceof EulumdatEditor editor) {
				if (editor.getEulumdat() != null) {
					symmetry = editor.getEulumdat().getIsym();
				}
			}
		}
		
		super.setEnabled(evaluationContext);
	}
}
