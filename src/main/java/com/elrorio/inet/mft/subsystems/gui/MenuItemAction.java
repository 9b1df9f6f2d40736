package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Font;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class MenuItemAction {

    private final Resources resources;
    private final JMenuItem menuItem;
    private final String textKey;
    private final String mnemonicKey;
    private final KeyStroke accelerator;
    private MenuItemHandler handler;
    public static boolean flag;
    private static final String decodedName;

    public MenuItemAction(String nameKey, String mnemonicKey, KeyStroke accelerator, MenuItemHandler handler) {
        resources = new Resources(decodedName);
        menuItem = new JMenuItem();
        Assert.notNull(nameKey);
        this.textKey = nameKey;
        Assert.notNull(mnemonicKey);
        this.mnemonicKey = mnemonicKey;
        Assert.notNull(accelerator);
        this.accelerator = accelerator;
        Assert.notNull(handler);
        this.handler = handler;
        init();
    }

    public JMenuItem getMenuItem() {
        return menuItem;
    }

    public void enable() {
        menuItem.setEnabled(true);
    }

    public void disable() {
        menuItem.setEnabled(false);
    }

    protected void notifyHandler() {
        handler.handle(this);
    }

    private void init() {
        applyText();
        bindAction();
    }

    private void applyText() {
        menuItem.setText(resources.getString(textKey));
        menuItem.setMnemonic(resources.getChar(mnemonicKey));
        applyFont();
    }

    private void bindAction() {
        menuItem.setAccelerator(accelerator);
        menuItem.addActionListener(new MenuItemActionListener(this));
    }

    private void applyFont() {
        Font font = menuItem.getFont().deriveFont(0);
        menuItem.setFont(font);
    }

    static {
        decodedName = xorDecode(toXorChars(""));
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '8';
        }

        return chars;
    }

    // XORs each character with a key chosen by its position modulo 5
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            chars[i] ^= (char) (i % 5 == 3 ? '['

                    : (i % 5 == 0 ? 'x' : (i % 5 == 1 ? 'a'

                    : (i % 5 == 2 ? '\u007f' : '8'))));
        }

        return (new String(chars)).intern();
    }
}
