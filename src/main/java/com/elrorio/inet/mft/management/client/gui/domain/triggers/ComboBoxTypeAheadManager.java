package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.plaf.UIResource;

/**
 * Type to select manager for combo boxes.
 */
public class ComboBoxTypeAheadManager implements JComboBox.KeySelectionManager, UIResource {
    private final JComboBox comboBox;
    private long lastKeyTime;
    private String typedText;
    private String searchPrefix;
    private static final String[] nameReplacements;
    private static final long TYPING_TIMEOUT_MS = 1000L;

    static {
        nameReplacements = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    }

    public ComboBoxTypeAheadManager(JComboBox comboBox) {
        Assert.notNull(comboBox);
        this.comboBox = comboBox;
        this.searchPrefix = "";
        this.typedText = "";
    }

    public int selectionForKey(char key, ComboBoxModel model) {
        int startIndex;
        long currentTime = System.currentTimeMillis();
        if (this.lastKeyTime == 0L) {
            this.searchPrefix = "";
            this.typedText = "";
        }
        startIndex = comboBox.getSelectedIndex();
        if (currentTime - this.lastKeyTime < 1000L) {
            this.typedText = this.typedText + key;
            if (this.searchPrefix.length() == 1 && key == this.searchPrefix.charAt(0)) {
                startIndex++;
            } else {
                this.searchPrefix = this.typedText;
            }
        } else {
            ++startIndex;
            this.typedText = key + "";
            this.searchPrefix = this.typedText;
        }
        this.lastKeyTime = currentTime;
        if (startIndex < 0 || startIndex >= model.getSize()) {
            startIndex = 0;
        }
        int foundIndex = findMatchingIndex(model, startIndex);
        if (foundIndex < 0 && startIndex != 0) {
            foundIndex = findMatchingIndex(model, 0);
        }
        return foundIndex;
    }

    public int findMatchingIndex(ListModel model, int startIndex) {
        int size = model.getSize();
        String prefix = this.searchPrefix.toUpperCase();
        int index = startIndex;
        do {
            String classDisplayName = getSimpleDisplayName((Class<?>) model.getElementAt(index));
            if (classDisplayName.startsWith(prefix)) {
                return index;
            }
            index = (index + 1 + size) % size;
        } while (index != startIndex);
        return -1;
    }

    private String getSimpleDisplayName(Class<?> type) {
        return type.getSimpleName()
                .replaceAll(nameReplacements[2], nameReplacements[1])
                .replaceAll(nameReplacements[0], nameReplacements[3]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
