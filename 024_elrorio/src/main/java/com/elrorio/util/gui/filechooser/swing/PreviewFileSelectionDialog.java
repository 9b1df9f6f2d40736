package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.filechooser.FileSelectionView;
import com.elrorio.util.gui.filechooser.FileSelectionView$Listener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFileChooser;

public class PreviewFileSelectionDialog implements FileSelectionView, PropertyChangeListener {

    protected final Component parent;

    private final PreviewFileSelectionDialog$Preview preview;
    public static boolean enabledFlag;

    public PreviewFileSelectionDialog(Component parent, PreviewFileSelectionDialog$Preview preview) {
        this.parent = parent;
        Assert.notNull(preview);
        this.preview = preview;
    }

    public PreviewFileSelectionDialog(Component parent) {
        this(parent, new PreviewFileSelectionDialog$ImagePanel());
    }

    public void show(FileSelectionView$Listener listener) {
        boolean flag = enabledFlag;
        JFileChooser chooser = createChooser();
        if (chooser.showDialog(parent, null) != JFileChooser.APPROVE_OPTION) {
            listener.onCancel(this);
        } else {
            listener.onSelect(this, chooser.getSelectedFile());
            if (flag) {
                int counter = AbstractEvent.counter;
                counter++;
                AbstractEvent.counter = counter;
            }
        }
    }

    public void hide() {}

    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        if (!PROPERTY_NAME.equals(propertyName))
            return;
        if (event.getNewValue() == null)
            return;
        String filename = event.getNewValue().toString();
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

    protected void setupI18n(JFileChooser chooser) {}

    private static final String PROPERTY_NAME = xorString(xorChars(""));

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x7C;
        }
        return chars;
    }//xorChars

    private static String xorString(char[] s){
        int l = s.length;
        for(int i = 0; i<l; i++) {
            switch(i%5) {
                case 0:
                    s[i] ^= 0x2F;
                    break;
                case 1:
                    s[i] ^= 0x62;
                    break;
                case 2:
                    s[i] ^= 0x7E;
                    break;
                case 3:
                    s[i] ^= 0x17;
                    break;
                default:
                    s[i] ^= 0x7C;
            }//switch
        }//for
        return (new String(s)).intern();
    }
}
