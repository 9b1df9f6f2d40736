package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.util.Assert;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.plaf.UIResource;

/**
 * Defines an object that allows the user to
 * choose a menu item whose text begins with the pressed character.
 */
public class TypeAheadKeySelectionManager implements JComboBox.KeySelectionManager, UIResource {

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final long timeout = 1000L;
    private static final String[] strings;

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final JComboBox comboBox;
    private long lastKeyTime;
    private String searchPrefix;
    private String typedBuffer;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Constructs an object which listens for the keyboard characters and chooses the best matched entry specified
     * by name.
     */
    public TypeAheadKeySelectionManager(JComboBox comboBox)
    {
        Assert.notNull(comboBox);

        this.comboBox = comboBox;

        searchPrefix = "";
        typedBuffer = "";
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public int selectionForKey(final char key, final ComboBoxModel model)
    {
        
        boolean onlyFirst = TriggerSettingsPanel.onlyFirst;
    
        long currentTime = System.currentTimeMillis();

        if (lastKeyTime == 0L)
        {
            searchPrefix = "";
            typedBuffer = "";
        }

        int selectedIndex = comboBox.getSelectedIndex();

        search:
        {
            if (currentTime - lastKeyTime < timeout)
            {
                typedBuffer += key;

                if ((searchPrefix.length() == 1) && (key == searchPrefix.charAt(0)))
                {
                    selectedIndex++;

                    if (!onlyFirst)
                    {
                        break search;
                    }
                }

                searchPrefix = typedBuffer;

                if (!onlyFirst)
                {
                    break search;
                }
            }

            selectedIndex++;
            typedBuffer = "" + key;
            searchPrefix = typedBuffer;
        }

        lastKeyTime = currentTime;

        if ((selectedIndex < 0) || (selectedIndex >= model.getSize()))
        {
            selectedIndex = 0;
        }

        int index = findMatchingIndex(model, selectedIndex);

        if ((index < 0) && (selectedIndex != 0))
        {
            // wrap
            return findMatchingIndex(model, 0);
        }

        return index;
    }

    public int findMatchingIndex(final ListModel model, final int startFrom)
    {
        int size = model.getSize();

        String prefix = searchPrefix.toUpperCase();

        // wrap
        int i = startFrom;

        do
        {
            final Class elementAt = (Class)model.getElementAt(i);
            final String prepared = getSearchName(elementAt);
            if (prepared.startsWith(prefix))
            {
                return i;
            }

            i = (i + 1 + size) % size;
        }
        while (i != startFrom);

        return -1;
    }

    private String getSearchName(final Class elementAt) {
    	return elementAt.getSimpleName().replaceAll(strings[2], strings[3]).replaceAll(strings[1],
				strings[0]);
	}

	private static char[] scramble(String input) {
		char[] symbols = input.toCharArray();
		if (symbols.length < 2) {
			symbols[0] ^= 114;
		}
		return symbols;
	}
    
    private static String unscramble(char[] symbols) {
        char[] symbolsCopy = symbols;
        int length = symbolsCopy.length;
        int i = 0;
        while (length > i) {
            int secretPart = 0;
            switch (i % 5) {
                case 0:
                    secretPart = 19;
                    break;
                case 1:
                    secretPart = 72;
                    break;
                case 2:
                    secretPart = 87;
                    break;
                case 3:
                    secretPart = 34;
                    break;
                default:
                    secretPart = 114;
            }
            symbolsCopy[i] = (char) (symbolsCopy[i] ^ secretPart);
            i++;
        }
        return new String(symbolsCopy).intern();
    }

    //~ Static initializers --------------------------------------------------------------------------------------------

    static
    {
    	strings = new String[4];
        strings[0] =
			unscramble(scramble(""));
        strings[1] =
			unscramble(scramble(""));
        strings[2] =
			unscramble(scramble(""));
        strings[3] =
			unscramble(scramble(""));
       }
}
