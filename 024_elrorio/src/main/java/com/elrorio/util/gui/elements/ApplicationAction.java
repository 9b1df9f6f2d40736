package com.elrorio.util.gui.elements;

import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class ApplicationAction extends AbstractAction {

    private static final String LARGE_ICON_KEY;

    private static final String DISPLAYED_MNEMONIC_INDEX_KEY;

    private static final char MNEMONIC_MARKER = '_';

    protected ApplicationAction(Resources resources, String key) {
        boolean _breakLoops = ContextAction.breakLoops;
        String text = getResource(resources, key + keys[0]);
        if (text != null) {
            int mnemonicIndex = indexOfMnemonic(text, MNEMONIC_MARKER);
            if (mnemonicIndex != -1) {
                
                //remove mnemonic marker from the menu item label
                StringBuilder _builder = new StringBuilder(text);
                _builder = _builder.replace(mnemonicIndex, mnemonicIndex + 1, "");
                putValue(keys[10], _builder.toString());

                putValue(keys[2], charToMnemonic(text.charAt(mnemonicIndex + 1)));
                putValue(DISPLAYED_MNEMONIC_INDEX_KEY, mnemonicIndex);
                if (_breakLoops) {
                    AbstractEvent.breakLoops = !AbstractEvent.breakLoops;
                    putValue(keys[10], text);
                }
            } else {
                putValue(keys[10], text);
            }
        }
        
        putObject(keys[5], getResource(resources, key + keys[12]));
        
        putObject(keys[1], getResource(resources, key + keys[8]));

        Icon _smallIcon = resources.getIcon(key + keys[7]);
        putObject(keys[11], _smallIcon);
        putObject(LARGE_ICON_KEY, _smallIcon);

        putObject(keys[11], resources.getIcon(key + keys[3]));
        
        putObject(LARGE_ICON_KEY, resources.getIcon(key + keys[9]));

        putObject(keys[6], KeyStroke.getKeyStroke(getResource(resources, key + keys[4])));
    }

    private String getResource(Resources resources, String key) {
        String value = resources.getString(key);
        return (value.equals(key)) ? null : value;
    }

    private <T> void putObject(String key, T object) {
        if (object != null) {
            super.putValue(key, object);
        }
    }

    private Integer indexOfMnemonic(String text, char mnemonicMarker) {
        boolean _breakLoops = ContextAction.breakLoops;
        if ((text != null) && (text.length() > 1)) {
            CharacterIterator it = new StringCharacterIterator(text);
            for (char c = it.current(); c != CharacterIterator.DONE; c = it.next()) {
                if (c == mnemonicMarker) {
                    int index = it.getIndex();
                    if (!Character.isWhitespace(it.next()) && (it.getIndex() != it.getEndIndex())) {
                        return index;
                    }
                }
                if (_breakLoops) {
                    break;
                }
            }
        }
        return -1;
    }

    private int charToMnemonic(char c) {
        return (int) c <= 122 && (int) c >= 97 ? (int) c - 32 : c;
    }

    public static boolean breakLoops = false;

    private static final String[] keys = new String[13];

    static {
        DISPLAYED_MNEMONIC_INDEX_KEY = decodeString(toXorChars(""));
        LARGE_ICON_KEY = decodeString(toXorChars(""));
        keys[0] = decodeString(toXorChars(""));
        keys[1] = decodeString(toXorChars(""));
        keys[2] = decodeString(toXorChars(""));
        keys[3] = decodeString(toXorChars(""));
        keys[4] = decodeString(toXorChars(""));
        keys[5] = decodeString(toXorChars(""));
        keys[6] = decodeString(toXorChars(""));
        keys[7] = decodeString(toXorChars(""));
        keys[8] = decodeString(toXorChars(""));
        keys[9] = decodeString(toXorChars(""));
        keys[10] = decodeString(toXorChars(""));
        keys[11] = decodeString(toXorChars(""));
        keys[12] = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to string constants
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
