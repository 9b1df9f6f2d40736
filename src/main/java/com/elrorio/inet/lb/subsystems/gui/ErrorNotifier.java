package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorNotifier {
    private final Component owner;
    private final Resources resources;
    private static final String[] encodedStrings = {
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble("")),
            unscramble(scramble(""))
    };

    public ErrorNotifier(Component owner) {
        this.owner = owner;
        resources = new Resources(encodedStrings[2]);
    }

    public void reportError(Task task) {
        JOptionPane.showMessageDialog(owner, resources.getString(encodedStrings[3]), resources.getString(encodedStrings[1]), JOptionPane.ERROR_MESSAGE);
        task.execute();
    }

    public void reportErrorWithDetail(Task task, String message) {
        JOptionPane.showMessageDialog(owner, resources.getString(encodedStrings[0], message), resources.getString(encodedStrings[1]), JOptionPane.ERROR_MESSAGE);
        task.execute();
    }

    private static char[] scramble(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 20);
        }
        return result;
    }

    // XORs each character with a key chosen by its position
    private static String unscramble(char[] value) {
        int len = value.length;
        for (int i = 0; i < len; i++) {
            value[i] = (char) (value[i] ^ (i % 5 == 0 ? 58 : (i % 5 == 1 ? 122 : (i % 5 == 2 ? 71 : (i % 5 == 3 ? 7 : 20)))));
        }
        return new String(value).intern();
    }
}
