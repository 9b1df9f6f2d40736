package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Font;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MenuEntry {

    private final Resources resources = new Resources(hint);
    private final JMenuItem item = new JMenuItem();

    private final String label;
    private final String mnemonicKey;
    private final KeyStroke accelerator;

    private MenuActionHandler handler;

    public MenuEntry(String label, String mnemonicKey, KeyStroke accelerator, MenuActionHandler handler) {
        Assert.notNull(label);
        this.label = label;

        Assert.notNull(mnemonicKey);
        this.mnemonicKey = mnemonicKey;

        Assert.notNull(accelerator);
        this.accelerator = accelerator;

        Assert.notNull(handler);
        this.handler = handler;

        init();
    }

    public JMenuItem getItem() {
        return item;
    }

    public void enable() {
        item.setEnabled(true);
    }

    public void disable() {
        item.setEnabled(false);
    }

    protected void activate() {
        handler.handle(this);
    }

    private void init() {
        initText();
        initAction();
    }

    private void initText() {
        item.setText(resources.getString(label));
        item.setMnemonic(resources.getChar(mnemonicKey));
        initFont();
    }

    private void initAction() {
        item.setAccelerator(accelerator);
        item.addActionListener(new MenuItemListener(this));
    }

    private void initFont() {
        Font font = item.getFont();
        font = font.deriveFont(Font.PLAIN);
        item.setFont(font);
    }

    private static final String hint = decode(toChars(""));

    // Prepares an encoded string constant; single characters get an extra XOR.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // XORs each character with a rotating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
