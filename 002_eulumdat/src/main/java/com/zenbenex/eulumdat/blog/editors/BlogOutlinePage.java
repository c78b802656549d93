/*
 * Shows the blog editor's entries as an outline tree and keeps the tree and the editor's table in
 * step. createControl plugs in the same providers as the table, loads the entries from the editor
 * input and subscribes to the editor site's selection provider, which the editor sets to its
 * table. Selections from the tree go to the editor, and selections from the table reload the
 * tree's input. dispose detaches that subscription.
 */
package com.zenbenex.eulumdat.blog.editors;

import com.zenbenex.eulumdat.blog.reader.BlogEntry;
import com.zenbenex.eulumdat.blog.reader.SplashEditorInput;

import java.util.List;

import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Content outline page for the Blog Browser Editor.
 *
 */
public class BlogOutlinePage extends ContentOutlinePage {

    private EulumdatBlogEditor eulumdatBlogEditor;
    private List<BlogEntry> entries;

    public BlogOutlinePage(EulumdatBlogEditor eulumdatBlogEditor) {
        this.eulumdatBlogEditor = eulumdatBlogEditor;
    }

    public void createControl(Composite parent) {
        super.createControl(parent);

        TreeViewer treeViewer = getTreeViewer();
        // Without a tree viewer nothing is wired, so selectionChanged would then fail on a null
        // viewer.
        if (treeViewer != null) {
            // if we have a viewer we just plug-in our providers
            treeViewer.setLabelProvider(new BlogLabelProvider());
            treeViewer.setContentProvider(new BlogContentProvider());

            // listen to selection from editor
            eulumdatBlogEditor.getSite().getSelectionProvider().addSelectionChangedListener(this);

            // The cast requires the editor input to be a SplashEditorInput; any other input throws
            // ClassCastException here.
            entries = ((SplashEditorInput) eulumdatBlogEditor.getEditorInput()).getEntries();
            getTreeViewer().setInput(entries);
        }
    }

    public void selectionChanged(SelectionChangedEvent event) {
        // The superclass routes the tree's own selections here, and the editor table's come
        // through the listener added above, so the source tells them apart. A tree click makes the
        // editor load the post and select the matching table row, which fires back here from the
        // table and only reloads the input.
        if (event.getSource().equals(this.getTreeViewer())) {
            // reflect to editor
            eulumdatBlogEditor.selectionChanged(event);
        } else {
            // reload the entries from the editor input
            entries = ((SplashEditorInput) eulumdatBlogEditor.getEditorInput()).getEntries();
            getTreeViewer().setInput(entries);
        }
    }

    public void dispose() {
        // unhook listeners
        eulumdatBlogEditor.getSite().getSelectionProvider().removeSelectionChangedListener(this);
    }
}
