package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.FormElement;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FormMessages {

    private final Component parent;
    private final Localizer messages;

    public FormMessages(Component parent) {
        this.parent = parent;
        messages = new Localizer(strings[5]);
    }

    public void showInfo() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[2]), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void showError(String message) {
        JOptionPane.showMessageDialog(parent, messages.format(strings[0], message), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void confirmRemove(FormRemovalCallback callback, FormElement element) {
        if (JOptionPane.showConfirmDialog(parent, messages.format(strings[4], element.getName()), messages.getString(strings[3]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            callback.remove(element);
        } else {
            callback.cancel();
        }
    }

    private static final String[] strings;
    // Decodes the string table.
    static {
        String[] table = new String[6];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int stage = -1;
        decode: while (true) {
            int previousStage = stage;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int len = length;
            char[] chars1 = chars;
            int flag;
            if (length <= 1) flag = 0;
            else flag = 1;
            while (true) {
                if (flag == 0) {
                    char[] chars2 = chars1;
                    int index2 = pos;
                    while (true) {
                        char c = chars2[index2];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 96;
                                break;
                            case 1:
                                key = 117;
                                break;
                            case 2:
                                key = 47;
                                break;
                            case 3:
                                key = 37;
                                break;
                            default:
                                key = 20;
                                break;
                        }
                        chars2[index2] = (char) (c ^ key);
                        pos++;
                        if ((len = len) != 0) break;
                        chars2 = chars1;
                        index2 = len;
                    }
                    flag = 1;
                    continue;
                }
                if ((len = len) <= pos) {
                    String decoded = new String(chars1).intern();
                    int offset = len;
                    switch (previousStage) {
                        case 0:
                            target[index] = decoded;
                            target = table;
                            index = 2;
                            encoded = "";
                            stage = 1;
                            continue decode;
                        case 1:
                            target[index] = decoded;
                            target = table;
                            index = 3;
                            encoded = "";
                            stage = 2;
                            continue decode;
                        case 2:
                            target[index] = decoded;
                            target = table;
                            index = 4;
                            encoded = "";
                            stage = 3;
                            continue decode;
                        case 3:
                            target[index] = decoded;
                            target = table;
                            index = 5;
                            encoded = "";
                            stage = 4;
                            continue decode;
                        case 4:
                            target[index] = decoded;
                            strings = table;
                            break decode;
                        default:
                            target[index] = decoded;
                            target = table;
                            index = 1;
                            encoded = "";
                            stage = 0;
                            continue decode;
                    }
                }
                flag = 0;
            }
        }
    }
}
