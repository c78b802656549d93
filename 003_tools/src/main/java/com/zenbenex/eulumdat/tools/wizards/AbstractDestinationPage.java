package com.zenbenex.eulumdat.tools.wizards;

import com.zenbenex.eulumdat.tools.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;

/**
 * Top level abstract
 * 
 * Selection composite and destination chooser
 * 
 * At end of Wizard
 * 
 * Additional options may be added in derived classes
 * 
 * This is where the user choses actions
 * 
 */
public abstract class AbstractDestinationPage extends WizardPage {

	protected ExpandedFilelistComposite expandedFilelistComposite;

	/**
	 * Preset files from the wizard; getSelection instead returns what is checked in the file list.
	 */
	protected List<?> selection;
	// composite buttons
	protected AbstractChooserComposite destinationStore;

	protected AbstractChooserComposite sourceStore;

	public AbstractDestinationPage(final String pageName) {
		super(pageName);
	}

	public AbstractDestinationPage(final String pageName, final String title, final ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	private static final String CURRENT = "last_destination";

	private static final int MAXHIST = 5;

	public void saveWidgetValues() {
		// Store current destination to dialog settings,
		// to be used to initialize destination field in next import.
		IDialogSettings settings = getDialogSettings();
		if (settings != null && destinationStore != null) {
			// addNewSection replaces any earlier section of that name, so each save rewrites the
			// history from scratch.
			settings = settings.addNewSection(getName());
			settings.put(CURRENT, destinationStore.getTargetStorePathText());
			// The set drops duplicates and keeps insertion order: the current path first, then the
			// items newest first (restoreWidgetValues lists them oldest first), so with more than
			// five distinct paths the oldest are dropped. Example: four items plus a new path
			// stores five; six distinct paths loses one.
			Set<String> history = new LinkedHashSet<>();
			history.add(destinationStore.getTargetStorePathText());
			String[] items = destinationStore.getItems();
			for (int i = items.length - 1; i >= 0; i--)
				history.add(items[i]);
			// An empty path is never stored.
			history.remove("");
			int count = Math.min(MAXHIST, history.size());
			if (count > 0) {
				settings = settings.addNewSection("history");
				settings.put(HISTORYCOUNT, count);
				Iterator<String> h = history.iterator();
				// one key per entry so that entries do not overwrite each other
				int index = 0;
				while (h.hasNext() && index < count)
					settings.put(HIST + index++, h.next());
			}
		}
	}

	private static final String HISTORYCOUNT = "count";
	private static final String HIST = "history";

	public void restoreWidgetValues() {
		// Initialise the destination field to the last destination used to
		// import, if it exists.
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {
			settings = settings.getSection(getName());
			// History is restored only when a last destination was saved.
			if (settings != null && settings.get(CURRENT) != null) {
				String name = settings.get(CURRENT);
				File fn = new File(name);
				// A remembered path is offered again only if it still exists and is writable.
				if (fn.exists() && fn.canWrite())
					destinationStore.setTargetStorePathText(name);
				settings = settings.getSection("history");
				if (settings != null) {
					// The history section is only written together with a count above zero.
					int count = settings.getInt(HISTORYCOUNT);
					// Reads from the highest key down; missing keys are skipped.
					while (count-- > 0) {
						name = settings.get(HIST + count);
						if (name == null)
							continue;
						fn = new File(name);
						if (fn.exists() && fn.canWrite())
							destinationStore.addItem(name);
					}
				}
			}
		}
	}

	public String getDestination() {
		return destinationStore.getTargetStorePathText();
	}

	/**
	 * Checks run in order, so a missing file selection is reported before a missing directory. A
	 * directory that does not exist is accepted because the wizard creates it.
	 */
	public void okToComplete() {
		final String dest = destinationStore.getTargetStorePathText();
		final File f = Utils.getAbsolutePathFile(dest);
		if (expandedFilelistComposite.getChecked().length == 0) {
			setErrorMessage("Select at least one file.");
			setPageComplete(false);
		} else if (dest.length() == 0) {
			setErrorMessage("Please select a directory for the output.");
			setPageComplete(false);
		} else if (!f.exists()) {
			setErrorMessage(null);
			setMessage( //
					"Directory \"" + dest + "\" does not exist and will be created.");
			setPageComplete(true);
		} else if (!f.canWrite()) {
			setErrorMessage("Cannot write to directory : " + dest + ".");
			setPageComplete(false);
		} else {
			setErrorMessage(null);
			setPageComplete(true);
		}
	}

	/**
	 * @return the selected input
	 */
	public List<IFile> getSelection() {
		List<IFile> result = new ArrayList<>();
		for (Object f : expandedFilelistComposite.getChecked())
			result.add((IFile) f);
		return result;
	}

	public void setSelection(List<IFile> selected) {
		selection = selected;
	}

	/**
	 * Returns the first container in the selection, or the parent of the first
	 * resource.
	 */
	protected static IContainer validContainerFromSelection(IStructuredSelection ss) {
		// The first element that is a container or resource decides; other elements are skipped.
		if (ss == null)
			return null;
		for (Object o : ss.toArray())
			if (o instanceof IContainer)
				return (IContainer) o;
			else if (o instanceof IResource)
				return ((IResource) o).getParent();
		return null;
	}

	/**
	 * Can be overridden to supply options for the conversion.
	 * 
	 * @return Key-value map of all options for the import.
	 */
	protected Map<String, String> getOptions() {
		return Collections.emptyMap();
	}

}
