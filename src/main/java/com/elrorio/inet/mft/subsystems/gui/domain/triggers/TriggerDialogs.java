package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class TriggerDialogs {

    private final Component parent;
    private final Localizer messages;

    public TriggerDialogs(Component parent) {
        this.parent = parent;
        messages = new Localizer(strings[0]);
    }

    public void showErrorDetail(String detail) {
        JOptionPane.showMessageDialog(parent, messages.format(strings[2], detail), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    private static final String[] strings;

    // Builds the XOR-masked string table
    static {
        String[] decoded = new String[3];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextCase = -1;
        decode: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (true) {
                        char c = work[slot];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 17;
                                break;
                            case 1:
                                key = 91;
                                break;
                            case 2:
                                key = 59;
                                break;
                            case 3:
                                key = 97;
                                break;
                            default:
                                key = 111;
                                break;
                        }
                        work[slot] = (char) (c ^ key);
                        position++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        slot = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= position) {
                    String value = new String(buffer).intern();
                    int slot = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue decode;
                        case 1:
                            target[index] = value;
                            strings = decoded;
                            break decode;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue decode;
                    }
                }
                state = 0;
            }
        }
    }
}
