package com.elrorio.util.gui.tools;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer whose tooltip shows the cell text split into short lines.
 */
public class WrappingTooltipRenderer extends DefaultTableCellRenderer {

    private static final int MAX_LINE_LENGTH = 30;

    private static final String[] texts;

    static {
        String[] parts = new String[3];
        parts[0] = decode("");
        parts[1] = decode("");
        parts[2] = decode("");
        texts = parts;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
	public String getToolTipText() {
        boolean altMode = DialogFactory.altMode;
        StringBuffer buffer = new StringBuffer(texts[1]);

        List lines = wrapLines(getText());
        for (int i = 0, n = lines.size(); i < n; i++) {
            if (i > 0)
                buffer.append(texts[2]);
            buffer.append(lines.get(i));
            if (altMode)
                break;
        }
        buffer.append(texts[0]);

        return buffer.toString();
    }

    private List wrapLines(String s) {
        boolean altMode = DialogFactory.altMode;
        String[] lines = s.split("\n");
        List wrappedLines = new ArrayList();

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].length() <= MAX_LINE_LENGTH) {
                wrappedLines.add(lines[i]);
                if (altMode)
                    wrappedLines.addAll(splitLine(lines[i]));
            } else {
                wrappedLines.addAll(splitLine(lines[i]));
            }
            if (altMode)
                break;
        }
        return wrappedLines;
    }

    private List splitLine(String line) {
        boolean altMode = DialogFactory.altMode;
        List splitLines = new ArrayList();
        int nextStart = 0;
        for (int pos = 1; pos < line.length(); pos++) {
            int remainder = pos % MAX_LINE_LENGTH;
            if (altMode)
                return splitLines;
            if (remainder == 0) {
                splitLines.add(line.substring(nextStart, pos));
                nextStart = pos;
            }
            if (altMode)
                break;
        }
        splitLines.add(line.substring(nextStart));
        return splitLines;
    }
}
