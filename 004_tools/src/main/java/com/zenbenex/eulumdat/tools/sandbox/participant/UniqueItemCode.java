package com.zenbenex.eulumdat.tools.sandbox.participant;

import com.zenbenex.data.IEulumdat;
import com.zenbenex.eulumdat.tools.participant.AbstractValidatorBuildParticipant;
import com.zenbenex.eulumdat.tools.validator.EulumdatMarkerUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

public class UniqueItemCode extends AbstractValidatorBuildParticipant {
	public static final String ID = UniqueItemCode.class.getName();
	/**
	 * One map per project, as builds of several projects may run at the same time. preProject
	 * replaces the project's map with a fresh one, so counts never carry over between builds.
	 * preProject must run before preFile, because the project's map is null until then.
	 */
	private final Map<IProject, Map<String, ItemReference>> references = new ConcurrentHashMap<>();
	private static final int PRODUCT_CODE_LINENUMBER = 10;

	/**
	 * Files are kept in a HashSet, so a file added twice for the same code counts once.
	 */
	private class ItemReference {
		private final String item;
		private final Set<IFile> refs;

		ItemReference(String item, IFile file) {
			this.item = item;
			this.refs = new HashSet<>();
			getRefs().add(file);
		}

		void addReference(IFile file) {
			getRefs().add(file);
		}

		int getCount() {
			return getRefs().size();
		}

		Set<IFile> getRefs() {
			return refs;
		}

		public String toMessage() {
			return "Identical Product Code '" + item + "' appears in " + getCount() + " files.";
		}
	}

	@Override
	public synchronized boolean postProject(IProject project, IProgressMonitor monitor) {
		// Example: files A and B both with code X give a count of 2, and each gets the marker
		// "Identical Product Code 'X' appears in 2 files."
		references.get(project)
				.values()
				.stream()
				.filter(t -> t.getCount() > 1)
				.forEach(t -> {
					synchronized (t) {
						for (IFile f : t.getRefs()) {
							String message = t.toMessage();
							EulumdatMarkerUtils.addMarker(f,
									message,
									PRODUCT_CODE_LINENUMBER,
									IMarker.SEVERITY_ERROR,
									ID,
									null);
						}
					}
				});

		return false;
	}

	@Override
	public boolean preFile(IFile file, IEulumdat eu, IProgressMonitor monitor) {
		String productCode = eu.getProductCode();
		Map<String, ItemReference> references = this.references.get(file.getProject());
		// The first file with a code creates its ItemReference; later files with that code only
		// join its set.
		if (references.containsKey(productCode)) {
			references.get(productCode).addReference(file);
		} else {
			references.put(productCode, new ItemReference(productCode, file));
		}

		return false;
	}

	@Override
	public synchronized boolean preProject(IProject project, IProgressMonitor monitor) {
		references.put(project, new ConcurrentHashMap<>());
		return false;
	}
}
