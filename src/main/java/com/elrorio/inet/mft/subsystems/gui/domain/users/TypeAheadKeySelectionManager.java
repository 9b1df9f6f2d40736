package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.util.Preconditions;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;

/**
 * Key selection manager that selects combo box items by the characters
 * typed in quick succession.
 */
public class TypeAheadKeySelectionManager implements JComboBox.KeySelectionManager {

    /**
     * The prefix items are matched against
     */
    private String prefix;
    /**
     * The characters the user has typed
     */
    private String typed;
    /**
     * Time of the last key stroke
     */
    private long lastKeyTime;
    /**
     * The associated JComboBox
     */
    private final JComboBox comboBox;
    /**
     * The maximum number of milliseconds between key strokes that extend the same prefix
     */
    private static final long timeoutMillis = 1 * 1000L;

    /**
     * Creates an instance of the key selection manager for the given
     * JComboBox.
     *
     * @param comboBox JComboBox
     */
    public TypeAheadKeySelectionManager(JComboBox comboBox) {
        super();
        Preconditions.checkNotNull(comboBox);
        this.comboBox = comboBox;
        prefix = "";
        typed = "";
    }

    /**
     * Implements the selection method in JComboBox.KeySelectionManager interface
     *
     * @param aKey      typed character
     * @param aModel    a ComboBox model
     * @return int      index of the item to select, or -1 if none matches
     */
    @Override
    public int selectionForKey(char aKey, ComboBoxModel aModel) {
        int selIx;
        int start;
        long currentTime = com.elrorio.util.Clock.now();
        if (lastKeyTime == 0) {
            prefix = "";
            typed = "";
        }
        // Get the currently selected index
        selIx = comboBox.getSelectedIndex();
        // Handle multi-character sequences first.
        // If the time between keystrokes is less than the timeout for this manager, accumulate a prefix.
        if ((currentTime - lastKeyTime) < timeoutMillis) {
            typed += aKey;
            // Repeating the same single character moves on to the next item,
            // otherwise the manager searches by everything typed so far
            if (prefix.length() == 1 && aKey == prefix.charAt(0)) {
                selIx++;
            } else {
                prefix = typed;
            }
        } else {
            // No multiple characters selection, always start at index + 1
            selIx += 1;
            // Reset the typed string, this key is now the start of that
            typed = "" + aKey;
            // Reset the prefix, this is one character to search for
            // Until the timeout period elapses
            prefix = typed;
        }
        lastKeyTime = currentTime;
        // Validate the specified starting selIx
        if ((selIx < 0) || (selIx >= aModel.getSize())) {
            selIx = 0;
        }
        start = selIx;
        selIx = findMatchingIndex(aModel, start);
        if (selIx < 0 && start != 0) {
            selIx = findMatchingIndex(aModel, 0);
        }
        return selIx;
    }

    /**
     * Finds the first item, starting at the given index and wrapping around,
     * whose text starts with the current prefix, ignoring case.
     *
     * @param aModel    a ComboBox model
     * @param start     index of start position in aModel
     * @return int      index of the matching item, or -1 if none matches
     */
    public int findMatchingIndex(ListModel aModel, int start) {
        int current;
        int size;

        current = start;
        size = aModel.getSize();
        // prefix is a substring that the user has typed
        String p = prefix.toUpperCase();
        // Starting at the current index and iterating through
        // the items in the list, find an item that starts with
        // the prefix, ignoring case
        while (true) {
            String s = ((String) aModel.getElementAt(current)).toUpperCase();
            if (s.startsWith(p)) {
                return current;
            }
            current = (current + 1 + size) % size;
            // wrapped around to the start without a match
            if (current == start) {
                return -1;
            }
        }
    }
}
