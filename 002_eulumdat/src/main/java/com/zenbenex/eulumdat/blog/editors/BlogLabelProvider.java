/*
 * Supplies the title, publication date and icon shown for blog entries in the editor's table and
 * in the outline tree. Column 0 gives the title and an icon, column 1 a UTC date. The
 * single-column getText and getImage reuse column 0, so a tree viewer shows the same as the
 * table's first column.
 */
package com.zenbenex.eulumdat.blog.editors;

import com.zenbenex.eulumdat.blog.BlogActivator;
import com.zenbenex.eulumdat.blog.reader.BlogEntry;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.SWTResourceManager;

class BlogLabelProvider extends LabelProvider implements ITableLabelProvider {

    @Override
    public Image getColumnImage(Object element, int column) {
        switch (column) {
        case 0:
            // Every element gets the same bundle icon in column 0, whatever it is, and no icon in
            // any other column.
            return SWTResourceManager.getBundleImage(BlogActivator.getDefault().getBundle(), "/icons/internal_browser.png");
        default:
            return null;
        }
    }

    @Override
    public String getColumnText(Object obj, int column) {
        if (obj instanceof BlogEntry) {
            BlogEntry post = (BlogEntry) obj;
            switch (column) {
            case 0:
                return post.getTitle();
            case 1:
                // getTime() is read as milliseconds since the epoch and divided by 1000 into whole
                // seconds at UTC; for example 86400000 becomes 86400 seconds, one day past the
                // epoch.
                LocalDateTime t = LocalDateTime.ofEpochSecond(
                        post.getTime() / 1000,
                        (int) (post.getTime() % 1000),
                        ZoneOffset.UTC);
                // The 1$ index reuses the single argument for year, month and day, giving
                // zero-padded year-month-day text.
                return String.format("%1$tY-%1$tm-%1$td", t);
            default:
                return post.toString();
            }
        }
        // Elements that are not BlogEntry objects fall back to toString for every column.
        return obj.toString();
    }
    
    @Override
    public String getText(Object obj) {
        return getColumnText(obj, 0);
    }
    
    @Override
    public Image getImage(Object obj) {
        return getColumnImage(obj, 0);
    }
}
