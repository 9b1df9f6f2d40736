package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.inet.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.filechooser.FileSelectionView;
import com.elrorio.util.gui.filechooser.FileSelectionView$Listener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

public class PreviewFileSelectionDialog implements FileSelectionView, PropertyChangeListener {

    protected final Component parent;
    private final PreviewFileSelectionDialog$Preview preview;
    public static boolean previewStateFlag;
    private final static String fileProperty = _encode(_decode(""));

    public PreviewFileSelectionDialog(Component parent,  PreviewFileSelectionDialog$Preview preview) {
        this.parent = parent;
        Assert.notNull(preview);
        this.preview = preview;
    }

    public PreviewFileSelectionDialog(Component parent) {
        this(parent, new PreviewFileSelectionDialog$ImagePanel());
    }

    // contract methods

    public void show( FileSelectionView$Listener listener) {

        boolean THIS = previewStateFlag;
        JFileChooser chooser = createChooser();

        if (chooser.showDialog(parent, null) != JFileChooser.APPROVE_OPTION) {
            listener.onCancel(this);
            return;
        }
        listener.onSelect(this, chooser.getSelectedFile());
        if (Message.enabled) {
            previewStateFlag = !THIS;
        }
    }

    public void hide() {
        // do nothing
    }

    // contract methods

    public void propertyChange( PropertyChangeEvent evt) {

        String propertyName = evt.getPropertyName();
        if (!fileProperty.equals(propertyName)) {
            return;
        }
        if (evt.getNewValue() == null) {
            return;
        }
        String file = evt.getNewValue().toString();
        preview.setFile(file);
    }

    // private methods

    private JFileChooser createChooser() {

        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setAccessory(preview.asJComponent());
        chooser.addPropertyChangeListener(this);
        setupI18n(chooser);
        return chooser;
    }

    protected void setupI18n( JFileChooser chooser) {
        // do nothing
    }

    private static char[] _decode(final String str) {
        final char[] strChars = str.toCharArray();
        if (strChars.length < 2) {
            strChars[0] ^= 0xa;
        }
        return strChars;
    }

    private static String _encode(final char[] strChars) {
        for (int index = 0; index < strChars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 10;
                    break;
            }
            strChars[index] = (char) (strChars[index] ^ key);
        }
        return new String(strChars).intern();
    }
}
