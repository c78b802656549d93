/*
 * Static helpers that classify photometric files by extension, collect matching files from
 * selected workspace resources, map paths to files in or under the workspace, and build C-plane
 * labels. The Expander constants wrap the resource checks, so expandSelection can recurse through
 * projects and folders for either kind of file.
 */
package com.zenbenex.eulumdat.tools.utils;

import com.zenbenex.data.ICGamma;
import com.zenbenex.data.Symmetry;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.util.NumberOutput;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class Utils {
	/**
	 * Matching is by suffix on the lower-cased name, so "LAMP.LDT" counts as Eulumdat.
	 */
	private static final String EULUMDATEXTENSIONS[] = new String[] { ".ldt", ".uld", ".elx" };
	private static final String IESEXTENSIONS[] = new String[] { ".ies" };

	// ------------------------------------------------------------------------

	public static interface Expander {
		/**
		 * Decides whether a file found during expansion belongs in the result.
		 */
		boolean isMatch(IResource res);
	}
	
	private Utils() { // never
	}

	public static boolean isEulumdat(String name) { // must provide java util
													// string, ensures no
													// dependencies on a 'is in
													// workspace' resource type.
		String lcname = name.toLowerCase();
		for (String extension : EULUMDATEXTENSIONS) {
			if (lcname.endsWith(extension)) { return true; }
		}
		return false;
	}

	public static final Expander EULUMDAT = new Expander() {
		public boolean isMatch(IResource res) {
			return isEulumdat(res);
		}
	};

	public static boolean isEulumdat(IResource resource) {
		// Resources that do not exist or are not files, such as folders, never match.
		if (resource.exists() && resource instanceof IFile) {
			IFile file = (IFile) resource;
			return isEulumdat(file.getName());
		}
		return false;
	}

	public static boolean isIES(String name) { // must provide java util string,
												// ensures no dependencies on a
												// 'is in workspace' resource
												// type.
		String lcname = name.toLowerCase();
		for (String extension : IESEXTENSIONS) {
			if (lcname.endsWith(extension)) { return true; }
		}
		return false;
	}

	public static final Expander IES = new Expander() {
		public boolean isMatch(IResource res) {
			return isIES(res);
		}
	};

	public static boolean isIES(IResource resource) {
		if (resource.exists() && resource instanceof IFile) {
			IFile file = (IFile) resource;
			return isIES(file.getName());
		}
		return false;
	}

	/**
	 * Walks depth-first: inaccessible resources are skipped, matching files are added, and
	 * projects and folders are replaced by their members, while other objects are ignored. Results
	 * follow the order of the input and of members().
	 */
	public static List<IFile> expandSelection(List<IResource> foldedList, Expander expander) throws CoreException {
		List<IFile> results = new ArrayList<IFile>();
		for (Object rsrc : foldedList) {
			if (rsrc instanceof IResource) {
				IResource res = (IResource) rsrc;
				if (!res.isAccessible()) { continue; }
			}
			if (rsrc instanceof IFile) {
				IFile file = (IFile) rsrc;
				if (expander.isMatch(file)) {
					results.add(file);
				}
			} else if (rsrc instanceof IProject) {
				IProject p = (IProject) rsrc;
				results.addAll(Utils.expandSelection(p.members(), expander));
			} else if (rsrc instanceof IFolder) {
				IFolder f = (IFolder) rsrc;
				results.addAll(Utils.expandSelection(f.members(), expander));
			}
		}
		return results;
	}

	/**
	 * Same walk as the list form, over an array; recursion into projects and folders goes through
	 * this overload with members().
	 */
	public static List<IFile> expandSelection(Object[] array, Expander expander) throws CoreException {
		List<IFile> results = new ArrayList<IFile>();
		for (Object rsrc : array) {
			if (rsrc instanceof IResource) {
				IResource res = (IResource) rsrc;
				if (!res.isAccessible()) { continue; }
			}
			if (rsrc instanceof IFile) {
				IFile file = (IFile) rsrc;
				if (expander.isMatch(file)) {
					results.add(file);
				}
			} else if (rsrc instanceof IProject) {
				IProject p = (IProject) rsrc;
				results.addAll(Utils.expandSelection(p.members(), expander));
			} else if (rsrc instanceof IFolder) {
				IFolder f = (IFolder) rsrc;
				results.addAll(Utils.expandSelection(f.members(), expander));
			}
		}
		return results;
	}
	
	/**
	 * The path must start with the workspace root location, and the remainder is looked up as a
	 * workspace member. For example, root "/ws" and path "/ws/p/a.ldt" give "/p/a.ldt".
	 */
	public static List<IFile> expandSelection(String path,
			Expander expander) throws CoreException  {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot root = workspace.getRoot();
		String rootpath = root.getRawLocation().toString();
		// A path outside the workspace root shows an information dialog on the active shell and
		// yields an empty list, and a path inside the root that names no member also yields an
		// empty list.
		if(path.startsWith(rootpath)) {
			String partial = path.substring(rootpath.length());
			IResource container = root.findMember(partial);
			if(container!=null) {
				List<IFile> results = new ArrayList<IFile>();
				results.addAll(Utils.expandSelection(new IResource[]{container}, 
						expander));
				return results;
			}
		} else {
			Shell shell = Display.getDefault().getActiveShell();
			MessageDialog.openInformation(shell, "Sorry, but not yet implemented", 
					"Importing and converting files from outside the workspace is not yet supported.");
		}
		return Collections.emptyList();
	}
	
	/**
	 * Resolves the destination as getAbsolutePathFile does, then creates any missing directories
	 * including parents; success or failure is only logged, and the File is returned either way.
	 */
	public static File createIfNotExists(String destination) {
		File f = getAbsolutePathFile(destination);
		if(!f.exists()) {
			boolean result = f.mkdirs();
			if(result) {
				Logger.logInfo("Created: "+f.getAbsolutePath().toString());
			} else {
				Logger.logError("Failed to create: "+f.getAbsolutePath().toString(), null);
			}
		}
		return f;
	}
	
	public static File getAbsolutePathFile(String destination) {
		File f = new File(destination);
		if(!f.exists()) {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceRoot root = workspace.getRoot();
			// Example: root location "/ws" and destination "/ws/p/out" give the relative path
			// "p/out", which is then looked up as a workspace member.
			IPath relative = new Path(destination).makeRelativeTo(new Path(root.getLocation().toOSString()));
			IResource res = root.findMember(relative);
			// keep the plain file when the path is not a workspace member
			if(res != null) {
				f = res.getLocation().toFile();
			}
		}
		return f;
	}
	
	
	
	/**
	 * Builds one label per C-plane value. For C_90_270 symmetry, indexes start three quarters of
	 * the way into the plane count and wrap modulo it: with 24 planes the offset is 3*24/4 = 18,
	 * so labels come from indexes 18, 19, ... 23, 0, 1 and onward.
	 */
	public static  ArrayList<String> createCPlaneLabels(ICGamma cgamma) {
		ArrayList<String> cLabels = new ArrayList<String>();
		int offset = 0;
		if(Symmetry.C_90_270.equals(cgamma.getIsym())) {
			offset = 3*cgamma.getNoCPlanes()/4;
		}
		for (int c = 0;c < cgamma.getNoCPlaneValues(); c++) {
			int index = (c+offset)%(cgamma.getNoCPlanes());
			cLabels.add(createCAngleLabel(cgamma, index));
		}
		return cLabels;
	}
	

	public static String createCAngleLabel(final ICGamma cgamma, int c) {
		// The angle for that plane index comes from cgamma, is formatted by NumberOutput.digits
		// with 1 as its second argument and is prefixed with "C".
		double angleC = cgamma.getAngleC(c);
		return "C" + NumberOutput.digits(angleC,1);
	}
}
