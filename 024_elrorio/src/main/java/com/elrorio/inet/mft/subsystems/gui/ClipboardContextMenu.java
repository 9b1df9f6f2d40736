package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.clipboard.ClipboardMenu;
import com.elrorio.util.gui.clipboard.ClipboardMenu$Listener;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class ClipboardContextMenu implements ClipboardMenu {

    private final Resources resources;
    private final JPopupMenu popupMenu;
    private final JMenuItem copyItem;
    private final JMenuItem cutItem;
    private final JMenuItem pasteItem;

    private ClipboardMenu$Listener listener;

    public ClipboardContextMenu() {
        resources = new Resources(strings[0]);
        popupMenu = new JPopupMenu();
        copyItem = new JMenuItem();
        cutItem = new JMenuItem();
        pasteItem = new JMenuItem();

        initialize();
    }

    public void show(ClipboardMenu$Listener anListener, Component invoker, int x, int y) {
        Assert.notNull(anListener);
        listener = anListener;

        popupMenu.show(invoker, x, y);
    }

    public void hide() {
        popupMenu.setVisible(false);
    }

    public void setCopyEnabled(boolean enabled) {
        copyItem.setEnabled(enabled);
    }

    public void setCutEnabled(boolean enabled) {
        cutItem.setEnabled(enabled);
    }

    public void setPasteEnabled(boolean enabled) {
        pasteItem.setEnabled(enabled);
    }

    protected void fireCopy() {
        listener.onCopy(this);
    }

    protected void fireCut() {
        listener.onCut(this);
    }

    protected void firePaste() {
        listener.onPaste(this);
    }

    private void initialize() {
        configureFonts();
        addItems();
        registerListeners();
        configureLabels();
    }

    private void configureFonts() {
        Font copyFont = copyItem.getFont();
        copyItem.setFont(copyFont.deriveFont(Font.PLAIN));

        Font cutFont = cutItem.getFont();
        cutItem.setFont(cutFont.deriveFont(Font.PLAIN));

        Font pasteFont = pasteItem.getFont();
        pasteItem.setFont(pasteFont.deriveFont(Font.PLAIN));
    }

    private void addItems() {
        popupMenu.add(copyItem);
        popupMenu.add(cutItem);
        popupMenu.add(pasteItem);
    }

    private void registerListeners() {
        copyItem.addActionListener(new CopyActionListener(this));
        cutItem.addActionListener(new CutActionListener(this));
        pasteItem.addActionListener(new PasteActionListener(this));
    }

    private void configureLabels() {
        copyItem.setText(resources.getString(strings[2]));
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));

        cutItem.setText(resources.getString(strings[1]));
        cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));

        pasteItem.setText(resources.getString(strings[3]));
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
    }

    private static final String[] strings = new String[] { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 12;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(char[] chars) {

        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 12;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
