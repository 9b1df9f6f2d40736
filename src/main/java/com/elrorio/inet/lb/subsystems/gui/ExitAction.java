package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ExitAction implements ApplicationFrame.MenuItem {

    private final ExitPresenter presenter;
    private final Resources resources;
    private final JMenuItem item;

    private static final String[] resourceKeys = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public ExitAction(ExitPresenter presenter) {
        Assert.notNull(presenter);
        this.presenter = presenter;
        resources = new Resources(resourceKeys[0]);
        item = new JMenuItem();
        init();
    }

    public void uiUpdated() {
        item.repaint();
    }

    public void localeUpdated(Locale aNewLocale) {
        resources.setLocale(aNewLocale);
        initI18n();
        item.repaint();
    }

    public JMenuItem asJMenuItem() {
        return item;
    }

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    public void init() {
        item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        presenter.exit();
                    }
                }
        );
        initI18n();
    }

    private void initI18n() {
        item.setText(resources.getString(resourceKeys[2]));
        item.setMnemonic(resources.getChar(resourceKeys[1]));
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_MASK));
    }

    // Masked string constants: single-char strings get an extra XOR first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
