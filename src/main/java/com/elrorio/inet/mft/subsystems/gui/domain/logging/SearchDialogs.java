package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class SearchDialogs {

    private final Component parentComponent;
    private final Localizer messages;
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] table = new String[5];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextState = -1;
        outer: while (true) {
            int state = nextState;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 17;
                                break;
                            case 1:
                                key = 28;
                                break;
                            case 2:
                                key = 33;
                                break;
                            case 3:
                                key = 52;
                                break;
                            default:
                                key = 78;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    phase = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int at = limit;
                    switch (state) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextState = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            STRINGS = table;
                            break outer;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue outer;
                    }
                }
                phase = 0;
            }
        }
    }

    public SearchDialogs(Component parentComponent) {
        this.parentComponent = parentComponent;
        messages = new Localizer(STRINGS[2]);
    }

    public void showMessageAndNotify(SearchActions actions) {
        JOptionPane.showMessageDialog(parentComponent, messages.getString(STRINGS[0]), messages.getString(STRINGS[1]), JOptionPane.ERROR_MESSAGE);
        actions.onMessageShown();
    }

    public void confirmDelete(SearchActions actions, LogSearch logSearch) {
        if (JOptionPane.showConfirmDialog(parentComponent, messages.format(STRINGS[3], logSearch.getName()), messages.getString(STRINGS[4]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            actions.onDeleteConfirmed(logSearch);
            return;
        }
        actions.onDeleteCancelled();
    }

}
