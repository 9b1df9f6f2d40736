package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ActionMenuItem implements ApplicationFrame.MenuItem {
    private static final String[] strings = new String[]{
            decode(encode("")),
            decode(encode("")),
            decode(encode(""))};

    private final Resources resources;
    private final ClientManagementController action;
    private final boolean enabled;
    private final JMenuItem menuItem;

    public ActionMenuItem(ClientManagementController controller, boolean enabled, KeyStroke stroke) {
        Assert.notNull(controller);
        this.action = controller;
        this.enabled = enabled;
        resources = new Resources(strings[2]);
        menuItem = new JMenuItem();
        menuItem.setAccelerator(stroke);
        initialize();
    }

    public void uiUpdated() {
        menuItem.repaint();
    }

    public void localeUpdated(Locale locale) {
        resources.setLocale(locale);
        updateText();
        menuItem.repaint();
    }

    public JMenuItem asJMenuItem() {
        return menuItem;
    }

    public void onConnected() {

    }

    public void onDisconnected() {

    }

    public void initialize() {
        menuItem.addActionListener(new RefreshActionListener3(this));
        updateText();
    }

    protected void updateText() {
        menuItem.setText(resources.getString(strings[1]));
        menuItem.setMnemonic(resources.getChar(strings[0]));
    }

    static boolean isEnabled(ActionMenuItem source) {
        return source.enabled;
    }

    static ClientManagementController getAction(ActionMenuItem source) {
        return source.action;
    }

    private static char[] encode(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ (char) 127);
        }
        return array;
    }

    // Reverses the XOR masking of the string constants
    private static String decode(char[] array) {
        for (int j = 0, length = array.length; j < length; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 127;
                    break;
            }
            array[j] = (char) (array[j] ^ key);
        }
        return new String(array).intern();
    }
}
