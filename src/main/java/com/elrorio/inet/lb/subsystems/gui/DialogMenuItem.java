package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class DialogMenuItem implements ApplicationFrame.MenuItem  {

    protected final Resources resources;
    protected final DialogPresenter presenter;
    protected final JMenuItem item;

    private static final String[] resourceKeys = {
            decode(toChars("")),
            decode(toChars(""))
    };

    public DialogMenuItem(DialogPresenter presenter, String menuResourceBaseName, KeyStroke acceleratorKeyStroke) {
        Assert.notNull(presenter);
        this.presenter = presenter;
        this.resources = new Resources(menuResourceBaseName);
        this.item = new JMenuItem();
        item.setAccelerator(acceleratorKeyStroke);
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
        item.setEnabled(true);
    }

    public void onDisconnected() {
        item.setEnabled(false);
    }

    private void init() {
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                presenter.showView();
            }
        });
        initI18n();
    }

    protected void initI18n() {
        item.setText(resources.getString(resourceKeys[1]));
        item.setMnemonic(resources.getChar(resourceKeys[0]));
    }

    // Masked string constants: single-char strings get an extra XOR first.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
