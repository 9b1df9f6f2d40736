package com.elrorio.inet.mft.subsystems.gui.domain.users.web;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class RedirectionListCellRenderer extends DefaultListCellRenderer {

    final WebRedirectionView view;
    private static final String prefix;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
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
                char[] target = buffer;
                int position = index;
                while (true) {
                    char current = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 23;
                            break;
                        case 1:
                            key = 18;
                            break;
                        case 2:
                            key = 66;
                            break;
                        case 3:
                            key = 16;
                            break;
                        default:
                            key = 13;
                            break;
                    }
                    target[position] = (char) (current ^ key);
                    index += 1;
                    limit = limit;
                    if (limit != 0) {
                        state = 1;
                        break;
                    }
                    target = buffer;
                    position = limit;
                }
            } else {
                limit = limit;
                if (limit > index) {
                    state = 0;
                } else {
                    String decoded = new String(buffer).intern();
                    int position = limit;
                    prefix = decoded;
                    break;
                }
            }
        }
    }

    RedirectionListCellRenderer(WebRedirectionView view) {
        this.view = view;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        label.setIcon(null);
        label.setText(this.view.resources.getString(prefix + value));
        return label;
    }
}
