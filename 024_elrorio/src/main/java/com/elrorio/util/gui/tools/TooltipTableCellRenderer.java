package com.elrorio.util.gui.tools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

public class TooltipTableCellRenderer extends DefaultTableCellRenderer {

    private static final int MAX_LINE_LENGTH = 30;

    private static final String[] labels = {
            decodeLabels(toLabelChars("")),
            decodeLabels(toLabelChars("")),
            decodeLabels(toLabelChars("")),
    };

    @Override
    public String getToolTipText() {
        StringBuffer buffer = new StringBuffer(labels[1]);

        List list = split(getText());
        for (int i = 0, s = list.size(); i < s; i++) {
            if (i > 0) {
                buffer.append(labels[2]);
            }
            buffer.append(list.get(i));
        }
        buffer.append(labels[0]);

        return buffer.toString();
    }

    private List split(String value) {
        String[] lines = value.split("\n");
        List list = new ArrayList();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() > MAX_LINE_LENGTH) {
                list.addAll(splitLongLine(lines[i]));
            } else {
                list.add(lines[i]);
            }
        }

        return list;
    }

    private List splitLongLine(String value) {
        List list = new ArrayList();
        int begin = 0;
        for (int j = 1; j < value.length(); j++) {
            if (j % MAX_LINE_LENGTH == 0) {
                list.add(value.substring(begin, j));
                begin = j;
            }
        }
        list.add(value.substring(begin));
        return list;
    }

    private static char[] toLabelChars(String s) {
        char[] labelChars;
        
        labelChars = s.toCharArray();
        
        if (labelChars.length < 2) {
            labelChars[0] ^= 42;
            
        }
        return labelChars;
    }

    
    private static String decodeLabels(char[] labelChars) {
        int len;
        char fileHeader;
        
        for (int i = 0, s = len = labelChars.length; s > i; ++i) {
            
            fileHeader = labelChars[i];
            
            switch (i % 5) {
                case 0:
                    fileHeader ^= 32;
                    break;
                case 1:
                    fileHeader ^= 2;
                    break;
                case 2:
                    fileHeader ^= 35;
                    break;
                case 3:
                    fileHeader ^= 100;
                    break;
                default:
                    fileHeader ^= 42;
                    break;
            }
            
            labelChars[i] = fileHeader;
        }
        return new String(labelChars).intern();
    }
}
