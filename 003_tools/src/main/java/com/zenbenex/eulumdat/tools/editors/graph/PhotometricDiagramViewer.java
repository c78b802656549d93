/*
 * Builds an SWT panel holding a PhotometricJava2dDiagram above controls that pick the diagram
 * type, the lamp set and an image format, plus buttons to save or copy the diagram. The viewer
 * registers with EulumdatToolsPreferences, loads colours and the font into the canvas at start and
 * again when a diagram preference changes, and unregisters in dispose. setEulumdat hands new data
 * to the canvas, refills the lamp list and repaints. Saving and copying both render an off-screen
 * 600 by 600 image, independent of the on-screen size.
 */
package com.zenbenex.eulumdat.tools.editors.graph;

import com.zenbenex.data.Eulumdat2;
import com.zenbenex.eulumdat.tools.EulumdatToolsActivator;
import com.zenbenex.eulumdat.tools.log.Logger;
import com.zenbenex.eulumdat.tools.preferences.EulumdatToolsPreferences;
import com.zenbenex.eulumdat.tools.preferences.PreferenceChangeListener;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class PhotometricDiagramViewer extends Composite implements PreferenceChangeListener {

    protected static final String PATHSEPARATOR = File.separator;
    Eulumdat2 eulumdat;
    private PhotometricJava2dDiagram chartCanvas = null;
    /**
     * Static and shared by every viewer, filled once from the ImageIO writer names; formatCombo
     * entries follow the same order, so its selection index picks the entry here.
     */
    private static String[] writerNames = null;
    private Combo diagramCombo = null;
    private Combo formatCombo = null;
    private Combo lampCombo = null;
    /**
     * Both indexes outlive data changes: initLampCombo reselects selectedLamp after refilling, and
     * selectedDiagram follows diagramCombo's entry order.
     */
    private int selectedLamp = 0;
    private int selectedDiagram = 0;

    public PhotometricDiagramViewer(Composite composite) {
        super(composite, SWT.NONE);
        initialize();
    }

    /**
     * Strips one matching pair of single or double quotes, so 'lamp' becomes lamp; one-sided or
     * mixed quotes are left as they are.
     */
    private static String unquote(String value) {
        if (value.startsWith("'") && value.endsWith("'")) {
            return value.substring(1, value.length() - 1);
        }
        else if (value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }
    
    private void initialize() {
        FormLayout layout = new FormLayout();
        FormData data = new FormData();
        this.setLayout(layout);
        // The canvas must exist before readDiagramPrefs, which writes colours and the font
        // straight into it.
        chartCanvas = new PhotometricJava2dDiagram(this, SWT.NONE);
        EulumdatToolsPreferences.getInstance().addPreferenceChangeListener(this);
        readDiagramPrefs();
        // The canvas spans the full width and the top 90 percent; every control below is attached
        // under it.
        data.top = new FormAttachment(0);
        data.bottom = new FormAttachment(90);
        data.left = new FormAttachment(0);
        data.right = new FormAttachment(100);
        chartCanvas.setLayoutData(data);
        diagramCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        // Entry order defines the diagram index given to the canvas and must match typeSuffix in
        // the save handler.
        diagramCombo.add("Polar C Gamma Distribution");
        diagramCombo.add("Half Center Illuminance Cone - Max 5 m");
        diagramCombo.add("Half Center Illuminance Cone - Max 10 m");
        diagramCombo.add("Emergency Spacing");
        diagramCombo.select(selectedDiagram);
        chartCanvas.setDiagramSelected(selectedDiagram);
        diagramCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                lampCombo.pack(true);
                selectedDiagram = diagramCombo.getSelectionIndex();
                chartCanvas.setDiagramSelected(selectedDiagram);
                chartCanvas.redraw();
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                selectedDiagram = diagramCombo.getSelectionIndex();
                chartCanvas.setDiagramSelected(selectedDiagram);
                chartCanvas.redraw();
            }
        });
        data = new FormData();
        data.top = new FormAttachment(chartCanvas);
        data.left = new FormAttachment(5);
        diagramCombo.setLayoutData(data);

        lampCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        // The entries come later from initLampCombo, which selects selectedLamp again once the
        // list is filled.
        lampCombo.select(selectedLamp);
        lampCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                selectedLamp = lampCombo.getSelectionIndex();
                chartCanvas.setLampSelected(selectedLamp);
                chartCanvas.redraw();
            }

            @Override
            public void widgetSelected(SelectionEvent e) {
                selectedLamp = lampCombo.getSelectionIndex();
                chartCanvas.setLampSelected(selectedLamp);
                chartCanvas.redraw();
            }
        });
        data = new FormData();
        data.top = new FormAttachment(diagramCombo);
        data.left = new FormAttachment(5);
        lampCombo.setLayoutData(data);

        synchronized (data) {
            // Lazily fills the shared list; names from the empty special array would come first
            // and ImageIO's names start at offset special.length.
            if (PhotometricDiagramViewer.writerNames == null) {
                String[] temp = ImageIO.getWriterFormatNames();
                String[] special = new String[] {};
                PhotometricDiagramViewer.writerNames = new String[temp.length + special.length];
                System.arraycopy(special, 0, PhotometricDiagramViewer.writerNames, 0, special.length);
                System.arraycopy(temp, 0, PhotometricDiagramViewer.writerNames, special.length, temp.length);
            }
        }
        formatCombo = new Combo(this, SWT.DROP_DOWN | SWT.READ_ONLY);
        for (String string : PhotometricDiagramViewer.writerNames)
            formatCombo.add(string);
        formatCombo.select(0);
        formatCombo.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {

            }

            @Override
            public void widgetSelected(SelectionEvent e) {

            }
        });
        data = new FormData();
        data.top = new FormAttachment(chartCanvas);
        data.left = new FormAttachment(diagramCombo);
        formatCombo.setLayoutData(data);

        final Button save = new Button(this, SWT.NONE);
        save.setText("Save diagram as...");
        save.addMouseListener(new MouseListener() {
            // Set while the blocking file dialog is open, so a second mouseUp during that time
            // returns at once.
            boolean open = false;
            // Indexed by the selected diagram, in the same order as diagramCombo's entries.
            private final String[] typeSuffix = new String[] { "-illum", "-cone5", "-cone10", "-emergency" };

            @Override
            public void mouseDoubleClick(MouseEvent e) {}

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
             */
            @Override
            public void mouseDown(MouseEvent e) {

            }

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
             */
            @Override
            public void mouseUp(MouseEvent e) {
                if (open)
                    return; // avoid re-entrance
                try {
                    // The format name serves as both file extension and ImageIO format; a file
                    // name "lamp" in quotes with diagram 3 and format jpg gives
                    // lamp-emergency.jpg.
                    String formatExtension = writerNames[formatCombo.getSelectionIndex()];
                    String name = unquote(eulumdat.getFileName()) + typeSuffix[chartCanvas.getDiagramSelected()] + "."
                            + formatExtension;

                    // The dialog starts in the workspace instance location, given as a file-system path.
                    URL url = Platform.getInstanceLocation().getURL();
                    // Path.toOSString turns the URL path of the workspace location into the
                    // platform's form for the dialog's filter path.
                    String home = new Path(url.getFile()).toOSString();
                    FileDialog saveas = new FileDialog(getShell(), SWT.SAVE);
                    saveas.setFileName(name);
                    saveas.setFilterPath(home);
                    open = true;
                    // Cancelling the dialog returns null, so nothing is written.
                    String result = saveas.open();
                    if (result != null) {
                        open = false;
                        File outputfile = new File(result);
                        // createNewFile only reports whether a new file appeared; an existing file
                        // is overwritten by ImageIO.write.
                        if (outputfile.createNewFile()) {
                            if (Platform.inDevelopmentMode())
                                Logger.logInfo("Created " + result);
                        }
                        BufferedImage bi = chartCanvas.getBufferedImage(600, 600);
                        // ImageIO.write returns false when no writer accepts this RGB image in
                        // that format; an empty leftover file is removed before the IOException
                        // that is logged below.
                        if (!ImageIO.write(bi, formatExtension, outputfile)) {
                            if (outputfile.length() == 0)
                                outputfile.delete();
                            throw new IOException("No writer for format " + formatExtension);
                        }
                        if (Platform.inDevelopmentMode())
                            Logger.logInfo("Saved image as " + outputfile.getAbsolutePath());
                    }
                } catch (IOException err) {
                    Logger.logError("Cannot save image", err);
                }
                // Reached after success, cancel or a logged failure, so the next click can open
                // the dialog again.
                open = false;
            }
        });

        final Button copy = new Button(this, SWT.NONE);
        copy.setText("Copy diagram");
        copy.addMouseListener(new MouseListener() {

            @Override
            public void mouseDoubleClick(MouseEvent e) {}

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.MouseListener#mouseDown(org.eclipse.swt.events.MouseEvent)
             */
            @Override
            public void mouseDown(MouseEvent e) {
            }

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.MouseListener#mouseUp(org.eclipse.swt.events.MouseEvent)
             */
            @Override
            public void mouseUp(MouseEvent e) {

                // Uses the same 600 by 600 off-screen rendering as saving, placed on the system
                // clipboard as an image with no clipboard owner.
                BufferedImage bi = chartCanvas.getBufferedImage(600, 600);
                PNGImage png = new PNGImage(bi);
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(png, null);
            }
        });

        // Controls form a row under the canvas: diagramCombo, formatCombo, save and copy from left
        // to right, with lampCombo under diagramCombo.
        data = new FormData();
        data.top = new FormAttachment(chartCanvas);
        data.left = new FormAttachment(formatCombo);
        save.setLayoutData(data);
        
        data = new FormData();
        data.top = new FormAttachment(chartCanvas);
        data.left = new FormAttachment(save);
        copy.setLayoutData(data);
        
        chartCanvas.redraw();
    }

    /**
     * Rebuilds the entries as "<count> x <type>" from the lamp sets, negating the count when the
     * data is absolute, so a count of -1 shows as 1; with no data the list stays empty.
     */
    private void initLampCombo() {
        lampCombo.removeAll();
        if (eulumdat != null) {
            for (int i = 0; i < eulumdat.getNumberOfLampSets(); i++) {
                int mult = eulumdat.isAbsolute() ? -1 : 1;
                String lamp = "" + (mult * eulumdat.getLampSet(i).getAantal()) + " x " + eulumdat.getLampSet(i).getType();
                lampCombo.add(lamp);
            }
            // Pushes the kept lamp index to the canvas too, so combo and diagram agree after new
            // data arrives.
            lampCombo.select(selectedLamp);
            chartCanvas.setLampSelected(selectedLamp);
        }
        lampCombo.pack(true);
        lampCombo.update();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose() {
        // Unregistering first stops preference changes from reaching a viewer that is being
        // disposed.
        EulumdatToolsPreferences.getInstance().removePreferenceChangeListener(this);
        super.dispose();
        chartCanvas.dispose();
    }

    public Eulumdat2 getEulumdat() {
        return eulumdat;
    }

    /**
     * The canvas gets the data before initLampCombo sets its lamp index, and only then is it
     * repainted.
     */
    public void setEulumdat(Eulumdat2 eulumdat) {
        this.eulumdat = eulumdat;
        chartCanvas.setEulumdat(eulumdat);
        initLampCombo();
        chartCanvas.redraw();
    }

    @Override
    public void preferenceChanged(String pref) {
        // Only diagram-related keys or AllColors reload every colour and the font and repaint;
        // other keys are ignored.
        if ("BgColor".equals(pref) || "TextColor".equals(pref) || "AxisColor".equals(pref) || "TextFont".equals(pref)
                || "C0C180Color".equals(pref) || "C90C270Color".equals(pref) || "EmergencyColor".equals(pref)
                || "AllColors".equals(pref)) {
            readDiagramPrefs();
            chartCanvas.redraw();
        }
    }

    private void readDiagramPrefs() {
        // Background, text and axis colours are opaque, while both C-plane colours and the
        // emergency colour get alpha 0.5, half transparent.
        IPreferenceStore store = EulumdatToolsActivator.getDefault().getPreferenceStore();
        RGB temp = PreferenceConverter.getColor(store, "BgColor");
        Color backGroundColor = new Color(tf(temp.red), tf(temp.green), tf(temp.blue), 1.0f);
        chartCanvas.setBackGroundColor(backGroundColor);
        
        temp = PreferenceConverter.getColor(store, "TextColor");
        Color textColor = new Color(tf(temp.red), tf(temp.green), tf(temp.blue), 1.0f);
        chartCanvas.setTextColor(textColor);

        temp = PreferenceConverter.getColor(store, "AxisColor");
        Color axisColor = new Color(tf(temp.red), tf(temp.green), tf(temp.blue), 1.0f);
        chartCanvas.setAxisColor(axisColor);
        
        temp = PreferenceConverter.getColor(store, "C0C180Color");
        Color planeC0C180Color = new Color(tf(temp.red), tf(temp.green), tf(temp.blue), 0.5f);
        chartCanvas.setPlaneC0C180Color(planeC0C180Color);
        
        temp = PreferenceConverter.getColor(store, "C90C270Color");
        Color planeC90C270Color = new Color(tf(temp.red), tf(temp.green), tf(temp.blue), 0.5f);
        chartCanvas.setPlaneC90C270Color(planeC90C270Color);
        
        temp = PreferenceConverter.getColor(store, "EmergencyColor");
        Color emergencyColor = new Color(tf(temp.red), tf(temp.green), tf(temp.blue), 0.5f);
        chartCanvas.setEmergencyColor(emergencyColor);
        
        // Only the font name is passed on; the size and style in the FontData go unused here.
        FontData data = PreferenceConverter.getFontData(store, "TextFont");
        String fontName = data.getName();
        chartCanvas.setFontName(fontName);
    }

    /**
     * Scales a 0 to 255 channel into AWT's 0 to 1 float range, so 128 becomes about 0.502.
     */
    private static float tf(int weight) {
        return weight / 255f;
    }

}
