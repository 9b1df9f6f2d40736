package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.filechooser.FileSelectionView;
import com.elrorio.util.gui.filechooser.FileSelectionView$Listener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

public class PreviewFileSelectionDialog implements FileSelectionView, PropertyChangeListener {

    protected final Component parent;
    private final PreviewFileSelectionDialog$Preview preview;
    public static boolean dialogActive;
    private final static String filePropertyName;


    static {
        filePropertyName = decodeString(decodeChars(""));
    }

    public PreviewFileSelectionDialog(Component parent, PreviewFileSelectionDialog$Preview preview) {
        this.parent = parent;
        Assert.notNull(preview);
        this.preview = preview;
    }

    public PreviewFileSelectionDialog(Component parent) {
        this(parent, new PreviewFileSelectionDialog$ImagePanel());
    }

    public void show(final FileSelectionView$Listener listener) {
        boolean active = dialogActive;
        JFileChooser fileChooser = createChooser();
        if (JFileChooser.APPROVE_OPTION != fileChooser.showDialog(parent, null))
            listener.onCancel(this);
        else {
            File result = fileChooser.getSelectedFile();
            listener.onSelect(this, result);
            if(AbstractEvent.toggleFlag)
                dialogActive = !active;
        }
    }

    public void hide() {
    }

    public void propertyChange(PropertyChangeEvent e) {
        String propName = e.getPropertyName();
        if (!filePropertyName.equals(propName))
            return;
        if (null == e.getNewValue())
            return;
        String filename = e.getNewValue().toString();
        preview.setFile(filename);
    }

    private JFileChooser createChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setAccessory(preview.asJComponent());
        chooser.addPropertyChangeListener(this);
        setupI18n(chooser);
        return chooser;
    }

    protected void setupI18n(JFileChooser fileChooser) {
    }
    private static char[] decodeChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x3b;
        return chars;
    }

    private static String decodeString(char encoded[]) {
        int len = encoded.length;
        char ciphered[] = encoded;
        for(int i = 0; i < len; i++) {
            ciphered[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? ';' : '\f' : 'S' : '\023' : '=';
            len = ciphered.length;
        }

        return (new String(ciphered)).intern();
    }
}
