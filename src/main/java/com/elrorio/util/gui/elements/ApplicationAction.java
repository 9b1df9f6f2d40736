package com.elrorio.util.gui.elements;

import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class ApplicationAction extends AbstractAction {
    private static final String DISPLAYED_MNEMONIC_INDEX_KEY;
    private static final String LARGE_ICON_KEY;
    private static final char MNEMONIC_MARKER = '_';

    protected ApplicationAction(Resources resources, String actionName) {
        super();
        String name =
            getResource(resources,
                        actionName + resourceKeys[12]);
        if (name != null) {
            Integer mnemonicIndex = indexOfMnemonic(name, MNEMONIC_MARKER);

            if (mnemonicIndex != -1) {
                putValue(resourceKeys[1], new StringBuilder(name).replace(mnemonicIndex, mnemonicIndex + 1, "").toString());
                putValue(resourceKeys[9], charToMnemonic(name.charAt(mnemonicIndex + 1)));
                putValue(DISPLAYED_MNEMONIC_INDEX_KEY, mnemonicIndex);
                if (ContextAction.toggleFlag) {
                    AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
                    putValue(resourceKeys[1], name);
                }
            } else {
                putValue(resourceKeys[1], name);
            }
        }
        putObject(resourceKeys[0],
                  getResource(resources,
                              actionName + resourceKeys[2]));
        putObject(resourceKeys[7],
                  getResource(resources,
                              actionName + resourceKeys[3]));
        Icon icon =
            resources.getIcon(actionName + resourceKeys[4]);
        putObject(resourceKeys[6], icon);
        putObject(LARGE_ICON_KEY, icon);

        putObject(resourceKeys[6],
                  resources.getIcon(actionName + resourceKeys[11]));
        putObject(LARGE_ICON_KEY,
                  resources.getIcon(actionName + resourceKeys[5]));
        putObject(resourceKeys[10],
                  KeyStroke.getKeyStroke(getResource(resources,
                                                     actionName + resourceKeys[8])));
    }

    private String getResource(Resources resources, String key) {
        String value = resources.getString(key);

        return value.equals(key) ? null : value;
    }

    private <T> void putObject(String key, T value) {
        if (value != null) {
            super.putValue(key, value);
        }
    }

    private Integer indexOfMnemonic(String string, char mnemonicMarker) {
        if (string != null && string.length() > 1) {
            CharacterIterator iterator = new StringCharacterIterator(string);
            char c = iterator.current();

            do {
                if (c == CharacterIterator.DONE) {
                    break;
                }

                if (c == mnemonicMarker) {
                    Integer index = iterator.getIndex();
                    iterator.next();
                    if (!Character.isWhitespace(iterator.current()) && iterator.getIndex() != iterator.getEndIndex()) {
                        return index;
                    }
                }
                c = iterator.next();
            } while (!ContextAction.toggleFlag);
        }
        return -1;
    }

    private int charToMnemonic(char c) {
        if ('a' <= c && c <= 'z') {
            return c + 'A' - 'a';
        }
        return c;
    }

    // Decodes the scrambled key strings
    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x11;

        return chars;
    }

    private static String decryptString( final char[] chars ) {
        char[] result = chars;

        for( int i = 0, end = result.length; i < end; i++ ) {
            int key;
            switch( i % 5 ) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 17;
                    break;
            }
            result[ i ] ^= key;
        }

        return new String( result ).intern();
    }

    static {
        String[] tmpKeys = new String[13];
        DISPLAYED_MNEMONIC_INDEX_KEY =
        decryptString(toCharBuffer(""));
        LARGE_ICON_KEY =
        decryptString(toCharBuffer(""));
        tmpKeys[0] =
        decryptString(toCharBuffer(""));
        tmpKeys[1] =
        decryptString(toCharBuffer(""));
        tmpKeys[2] =
        decryptString(toCharBuffer(""));
        tmpKeys[3] =
        decryptString(toCharBuffer(""));
        tmpKeys[4] =
        decryptString(toCharBuffer(""));
        tmpKeys[5] =
        decryptString(toCharBuffer(""));
        tmpKeys[6] =
        decryptString(toCharBuffer(""));
        tmpKeys[7] =
        decryptString(toCharBuffer(""));
        tmpKeys[8] =
        decryptString(toCharBuffer(""));
        tmpKeys[9] =
        decryptString(toCharBuffer(""));
        tmpKeys[10] =
        decryptString(toCharBuffer(""));
        tmpKeys[11] =
        decryptString(toCharBuffer(""));
        tmpKeys[12] =
        decryptString(toCharBuffer(""));
        resourceKeys = tmpKeys;
    }
    private final static String[] resourceKeys;

    public static boolean toggleFlag = false;
}
