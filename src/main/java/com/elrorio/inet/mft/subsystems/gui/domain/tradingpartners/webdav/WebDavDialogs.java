package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.webdav;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class WebDavDialogs {

    private final Component parent;
    private final Localizer messages;

    public WebDavDialogs(Component parent) {
        this.parent = parent;
        messages = new Localizer(strings[0]);
    }

    public void showError() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[2]), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void showErrorDetail(String detail) {
        JOptionPane.showMessageDialog(parent, messages.format(strings[6], detail), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void showErrorMessage() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[5]), messages.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    public void showInformation() {
        JOptionPane.showMessageDialog(parent, messages.getString(strings[3]), messages.getString(strings[4]), JOptionPane.INFORMATION_MESSAGE);
    }

    private static final String[] strings;

    // Builds the XOR-masked string table
    static {
        String[] decoded = new String[7];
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
                                key = 73;
                                break;
                            case 1:
                                key = 15;
                                break;
                            case 2:
                                key = 111;
                                break;
                            case 3:
                                key = 105;
                                break;
                            default:
                                key = 13;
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
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue decode;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue decode;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue decode;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            nextCase = 5;
                            continue decode;
                        case 5:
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
