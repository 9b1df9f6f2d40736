package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.plaf.UIResource;

public class ComboBoxKeySelectionManager
        implements JComboBox.KeySelectionManager, UIResource {
    private final JComboBox comboBox;
    private long lastKeyTime;
    private String typedPrefix;
    private String typedBuffer;
    private static final String [] replacements;
    private static final long typingTimeoutMillis = 1000; // 1 second

    public ComboBoxKeySelectionManager(JComboBox comboBox) {
        Assert.notNull(comboBox);
        this.comboBox = comboBox;
        this.typedPrefix = "";
        this.typedBuffer = "";
    }

    public int selectionForKey(char aKey, ComboBoxModel model) {
        long currentTime = System.currentTimeMillis();
        if (lastKeyTime == 0L) {
            typedPrefix = "";
            typedBuffer = "";
        }

        int selectedIndex = comboBox.getSelectedIndex();
        if (currentTime - lastKeyTime < typingTimeoutMillis) {
            typedBuffer += aKey;
            if (typedPrefix.length() == 1 && aKey == typedPrefix.charAt(0))
                selectedIndex++;
            else
                typedPrefix = typedBuffer;
        }
        else {
            selectedIndex++;
            typedPrefix = typedBuffer = "" + aKey;
        }
        lastKeyTime = currentTime;

        if (selectedIndex < 0 || selectedIndex >= model.getSize())
            selectedIndex = 0;

        int startIndex = selectedIndex;
        selectedIndex = findMatchIndex(model, selectedIndex);
        if (selectedIndex < 0 && startIndex != 0) {
            startIndex = 0;
            selectedIndex = findMatchIndex(model, startIndex);
        }
        return selectedIndex;
    }

    public int findMatchIndex(ListModel model, int startIndex) {
        int offset = startIndex;

        int elementCount = model.getSize();
        String prefix = typedPrefix.toUpperCase();

        do {
            Class currentClass = (Class)model.getElementAt(offset);
            if (displayName(currentClass).startsWith(prefix))
                return offset;

            offset = (offset + 1 + elementCount) % elementCount;
        } while (offset != startIndex);

        return -1;
    }

    private String displayName(Class currentClass) {
        String result = currentClass.getSimpleName();
        result = result.replaceAll(replacements[2], replacements[1]);
        result = result.replaceAll(replacements[0], replacements[3]);
        return result;
    }

    static {
        replacements = new String[] {
                decode(toXorKey("")),
                decode(toXorKey("")),
                decode(toXorKey("")),
                decode(toXorKey("")),
        };
    }

    private static char [] toXorKey(String cleartext) {
        char [] buf = cleartext.toCharArray();
        int len = buf.length;
        if (len < 2)
            buf[0] ^= 107;
        return buf;
    }

    // Undoes the XOR masking of the string constants with a five-value key cycle.
    private static String decode(char [] data) {
        int end = data.length;
        int offset = 0;
        while (end > offset) {
            int key;
            switch (offset % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 107;
                    break;
            }
            data[offset] ^= key;
            offset += 1;
        }
        return new String(data).intern();
    }
}
