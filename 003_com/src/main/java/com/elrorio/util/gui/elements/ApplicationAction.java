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

	private static final String[] keys;

	static {
		String[] values = new String[13];
		DISPLAYED_MNEMONIC_INDEX_KEY = decode(decodeChars(""));
		LARGE_ICON_KEY = decode(decodeChars(""));
		values[0] = decode(decodeChars(""));
		values[1] = decode(decodeChars(""));
		values[2] = decode(decodeChars(""));
		values[3] = decode(decodeChars(""));
		values[4] = decode(decodeChars(""));
		values[5] = decode(decodeChars(""));
		values[6] = decode(decodeChars(""));
		values[7] = decode(decodeChars(""));
		values[8] = decode(decodeChars(""));
		values[9] = decode(decodeChars(""));
		values[10] = decode(decodeChars(""));
		values[11] = decode(decodeChars(""));
		values[12] = decode(decodeChars(""));
		keys = values;
	}

	protected ApplicationAction(Resources resources, String key) {
		int flag = ContextAction.flag;
		key += keys[11];
		String caption = getResource(resources, key);
		if (caption != null) {
			int mnemonicIndex = indexOfMnemonic(caption, MNEMONIC_MARKER);
			if (mnemonicIndex != -1) {
				putValue(keys[1], new StringBuilder(caption).replace(mnemonicIndex, mnemonicIndex + 1, "").toString());
				putValue(keys[5], charToMnemonic(caption.charAt(mnemonicIndex + 1)));
				putValue(DISPLAYED_MNEMONIC_INDEX_KEY, mnemonicIndex);
				if (flag != 0) {
					AbstractEvent.flag = !AbstractEvent.flag;
					putValue(keys[1], caption);
				}
			} else putValue(keys[1], caption);
		}
		key = key.substring(0, key.length() - keys[11].length());
		putObject(keys[4], getResource(resources, key + keys[3]));
		putObject(keys[10], getResource(resources, key + keys[8]));
		Icon icon = resources.getIcon(key + keys[2]);
		putObject(keys[12], icon);
		putObject(LARGE_ICON_KEY, icon);
		putObject(keys[12], resources.getIcon(key + keys[6]));
		putObject(LARGE_ICON_KEY, resources.getIcon(key + keys[7]));
		putObject(keys[0], KeyStroke.getKeyStroke(getResource(resources, key + keys[9])));
	}

    private String getResource(Resources resources, String key) {
        String result = resources.getString(key);
        return result.equals(key) ? null : result;
    }

    private <T> void putObject(final String key, final T value) {
        if (value != null) super.putValue(key, value);
    }

    private Integer indexOfMnemonic(String caption, char marker) {
        int flag = ContextAction.flag;

        if (caption != null && caption.length() > 1) {
            CharacterIterator it = new StringCharacterIterator(caption);
            char c = it.current();
            do {
                if (c == CharacterIterator.DONE) break;
                if (c == marker) {
                    int index = it.getIndex();
                    if (!Character.isWhitespace(it.next()) && it.getIndex() != it.getEndIndex()) return index;
                }
                c = it.next();
            } while (true && flag == 0);
        }
        return -1;
    }

	private int charToMnemonic(char c) {
		int mnemonic = c;
		boolean needUpperCase = (mnemonic >= 'a' && mnemonic <= 'z');
		mnemonic += (needUpperCase) ? -32 : 0;
		return mnemonic;
	}

	private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'b';
        return chars;
    }

	private static String decode(char[] chars) {
		for (int n = 0, length = chars.length; n < length; n++) {
			char cc = chars[n];
			 switch (n % 5) {
				 case 0: cc ^= 'h'; break;
				 case 1: cc ^= 't'; break;
				 case 2: cc ^= '5'; break;
				 case 3: cc ^= 12;  break;
				 default: cc ^= 'b'; 
			 }
			 chars[n] = cc;
		 }
		 return new String(chars).intern();
	 }
}
