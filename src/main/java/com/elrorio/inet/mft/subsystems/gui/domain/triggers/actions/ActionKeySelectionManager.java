package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;

public class ActionKeySelectionManager implements JComboBox.KeySelectionManager {

    private static final long SEARCH_TIMEOUT_MS = 1000;

    // Members
    // //////////////////////////////////////////////

    private final JComboBox comboBox;

    private String lastSearch;
    private String searchPrefix;
    private long lastKeyTime;

    public ActionKeySelectionManager(JComboBox comboBox) {
        Preconditions.checkNotNull(comboBox);
        this.comboBox = comboBox;
        lastSearch = "";
        searchPrefix = "";
    }

    @Override
    public int selectionForKey(char aKey,ComboBoxModel aModel) {
        long now = Clock.currentTimeMillis();

        if(lastKeyTime == 0){
            lastSearch = "";
            searchPrefix = "";
        }

        int startIndex = comboBox.getSelectedIndex();
        int size = aModel.getSize();

        if (now - lastKeyTime < SEARCH_TIMEOUT_MS) {
            searchPrefix += aKey;
            if ((lastSearch.length() == 1) && (aKey == lastSearch.charAt(0))) {
                startIndex++;
            } else {
                lastSearch = searchPrefix;
            }
        } else {
            startIndex++;
            searchPrefix = "" + aKey;
            lastSearch = searchPrefix;
        }

        lastKeyTime = now;

        if ((startIndex < 0) || (startIndex >= size)) {
            startIndex = 0;
        }

        int index = findMatchingIndex(aModel,startIndex);
        int result;
        if(index >= 0 || startIndex == 0){
            result = index;
        }else{
            result = findMatchingIndex(aModel, 0);
        }

        return result;
    }

    public int findMatchingIndex(ListModel aModel, int start) {
        int size = aModel.getSize();
        int i = start;
        String prefix = lastSearch.toUpperCase();

        while (!getSearchName((Action) aModel.getElementAt(i)).startsWith(prefix)) {
            i = (i + 1 + size) % size;
            if (i == start) {
                return -1;
            }
        }

        return i;
    }

    private String getSearchName(Action action) {
        return action.getClass().getSimpleName().
                replaceAll(strings[3],strings[0]).
                replaceAll(strings[1],strings[2]);
    }


    private static final String[] strings;
    static {
        String[] encoded = { "", "", "", "" };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    // Undoes the XOR masking of the string literals above
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 7;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
