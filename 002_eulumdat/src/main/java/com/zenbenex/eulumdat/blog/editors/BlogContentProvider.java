package com.zenbenex.eulumdat.blog.editors;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Content for the blog table and the outline tree. The input is the List of BlogEntry of the
 * editor input; the posts are a flat list without children.
 */
class BlogContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object inputElement) {
        if (inputElement instanceof List) {
            return ((List<?>) inputElement).toArray();
        }
        return new Object[0];
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        return new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        return false;
    }
}
