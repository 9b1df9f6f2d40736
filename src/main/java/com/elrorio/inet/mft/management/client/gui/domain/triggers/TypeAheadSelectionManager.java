package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.plaf.UIResource;

public class TypeAheadSelectionManager implements JComboBox.KeySelectionManager, UIResource {

    private static final long TIMEOUT_MILLIS = 1000;
    private final JComboBox comboBox;
    private long lastKeyTime;
    private String searchPrefix;
    private String typedText;

    public TypeAheadSelectionManager(JComboBox comboBox) {
        Assert.notNull(comboBox);
        this.comboBox = comboBox;
        searchPrefix = "";
        typedText = "";
    }

    public int selectionForKey(char c, ComboBoxModel comboBoxModel) {
        long now = System.currentTimeMillis();
        if (lastKeyTime == 0L) {
            searchPrefix = "";
            typedText = "";
        }
        int index = comboBox.getSelectedIndex();
        if (now - lastKeyTime < TIMEOUT_MILLIS) {
            typedText += c;
            if (searchPrefix.length() == 1 && c == searchPrefix.charAt(0)) {
                index++;
            } else {
                searchPrefix = typedText;
            }
        } else {
            index++;
            searchPrefix = typedText = "" + c;
        }
        lastKeyTime = now;
        if (index < 0 || index >= comboBoxModel.getSize()) {
            index = 0;
        }
        int match = findMatchingIndex(comboBoxModel, index);
        if(match < 0 && index != 0) {
            match = findMatchingIndex(comboBoxModel, 0);
        }
        return match;
    }

    public int findMatchingIndex(ListModel listModel, int start) {
        int size = listModel.getSize();
        String prefix = searchPrefix.toUpperCase();
        int index = start;
        do {
            Class type = (Class) listModel.getElementAt(index);
            if (getSearchName(type).startsWith(prefix)) {
                return index;
            }
            index = (index + 1 + size) % size;
        } while (index != start);
        return -1;
    }

    private String getSearchName(Class type) {
        return type.getSimpleName().replaceAll(replacements[2], replacements[1]).replaceAll(replacements[0], replacements[3]);
    }

    private static final String[] replacements;

    static {
        String[] strings = {
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))
        };
        replacements = strings;
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x4c);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for(int j = 0; length > j; j++) {
            char c = chars[j], key;
            switch(j % 5) {
            case 0:
                key = 'k';
                break;

            case 1:
                key = '\032';
                break;

            case 2:
                key = ';';
                break;

            case 3:
                key = 'P';
                break;

            default:
                key = 'L';
                break;
            }
            chars[j] = (char) (c ^ key);
        }
        return (new String(chars)).intern();
    }
}
