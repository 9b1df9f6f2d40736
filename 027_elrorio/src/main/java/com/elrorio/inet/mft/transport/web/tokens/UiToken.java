package com.elrorio.inet.mft.transport.web.tokens;

/**
 * Stores type of UI.
 */
public class UiToken implements Token {

    public static final String SESSION_ATTRIBUTE_KEY = UiToken.class.getName();

    public static final UiToken APPLET = new UiToken(xorDecode(toXorChars("")));
    public static final UiToken HTML = new UiToken(xorDecode(toXorChars("")));

    public static UiToken valueOf(String value) {
        if (APPLET.type.equals(value)) {
            return APPLET;
        } else if (HTML.type.equals(value)) {
            return HTML;
        } else {
            return null;
        }
    }

    private final String type;

    private UiToken(String type) {
        this.type = type;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UiToken uiToken = (UiToken) o;
        return type.equals(uiToken.type);
    }

    public int hashCode() {
        return type.hashCode();
    }

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 5);
		}
		
		return chars; 
	}

	private static String xorDecode(char[] chars) {
		char c; int key;
		for (int i = 0, len = chars.length; i < len; i++) {
			c = chars[i];
			
			switch (i % 5) {
				case 0: key = 106; break;
				case 1: key = 35; break;
				case 2: key = 29; break;
				case 3: key = 63; break;
				default: key = 5; break;
			}
			
			chars[i] = (char)(c ^ key);
		}
		return new String(chars).intern();
	}	
}
