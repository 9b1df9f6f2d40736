/*
 * A file chooser for images. A filter shows directories and files whose names end with one of the
 * given extensions, and an accessory panel previews the selected file as an icon. The panel
 * listens to all of the chooser's property changes but reacts only to a change of the selected
 * file.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.collections.Criterion;
import com.elrorio.util.collections.ObjectFinder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class ImageFileChooser extends JFileChooser {

    public static final String[] DEFAULT_EXTENSIONS = new String[]{".gif", ".jpg", ".png"};
    public static final String DEFAULT_DESCRIPTION = "Images (*.gif, *.jpg, *.png)";

    public ImageFileChooser(String title, String[] extensions, String description) {
        setDialogTitle(title);
        addChoosableFileFilter(new ImageFilter(extensions, description));
        PreviewPanel preview = new PreviewPanel();
        setAccessory(preview);
        addPropertyChangeListener(preview);
        setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Without the accept-all filter, the image filter is the only choice, so other files stay
        // hidden.
        setAcceptAllFileFilterUsed(false);
    }

    public ImageFileChooser(String title) {
        this(title, DEFAULT_EXTENSIONS, DEFAULT_DESCRIPTION);
    }

    /**
     * Filechooser file filter.
     */
    public static class ImageFilter extends FileFilter {

        private final List extensions;
        private final String description;

        public ImageFilter(String[] extensions, String description) {
            Assert.notNull(extensions);
            this.extensions = Arrays.asList(extensions);
            Assert.notNull(description);
            this.description = description;
        }

        public String getDescription() {
            return description;
        }

        public boolean accept(File file) {
            // Directories pass so that the user can navigate into them.
            return file.isDirectory() || hasSupportedExtension(file);
        }

        private boolean hasSupportedExtension(File file) {
            // Matching is a case-sensitive endsWith on the name: "photo.png" passes with ".png",
            // while "photo.PNG" does not.
            ExtensionCriterion criterion = new ExtensionCriterion(file.getName());
            return new ObjectFinder(criterion).find(extensions) != null;
        }
    }

    /**
     * Selection criterion which uses an end with comparison.
     */
    public static class ExtensionCriterion implements Criterion {

        private final String name;

        public ExtensionCriterion(String name) {
            this.name = name;
        }

        public boolean accepts(Object extension) {
            return name.endsWith((String) extension);
        }
    }

    /**
     * File preview panel.
     */
    public static class PreviewPanel extends JPanel implements PropertyChangeListener {

        private final JLabel viewLabel = new JLabel();

        public PreviewPanel() {
            setLayout(new BorderLayout());
            // Fixed preferred size of 200 by 200; larger images scroll inside the pane.
            setPreferredSize(new Dimension(200, 200));
            add(new JScrollPane(viewLabel), BorderLayout.CENTER);
        }

        public void propertyChange(PropertyChangeEvent event) {
            String name = event.getPropertyName();
            // Only selection changes update the preview. A null new value, as when the selection
            // is cleared, keeps the previous image.
            if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(name)) return;
            if (event.getNewValue() == null) return;
            String filePath = event.getNewValue().toString();
            viewLabel.setIcon(new ImageIcon(filePath));
        }
    }
}
