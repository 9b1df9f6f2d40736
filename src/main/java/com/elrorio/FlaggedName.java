/*
 * Holds a required name together with a mutable enabled flag that starts false. toString prints
 * both between two fixed text pieces.
 */
package com.elrorio;

public class FlaggedName {
	public final String name;
	public boolean enabled;

    private static final String[] messages = {
        xorString(xorChars("")),
        xorString(xorChars(""))
    };

	public FlaggedName(String name) {
		// The cast fixes the argument's static type as Object for overload selection.
		Preconditions2.requireNonNull((Object) name);
		this.name = name;
		this.enabled = false;
	}

	/**
	 * The name is followed by a single quote, then the second text piece, the flag value and a
	 * closing brace.
	 */
	public String toString() {
        StringBuilder s = new StringBuilder();
        s.append(messages[1]);
        s.append(name);
        s.append('\'');
        s.append(messages[0]);
        s.append(enabled);
        s.append('}');
        return s.toString();
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 4;
        }
        return c;
    }

    private static String xorString(char[] c) {
        for (int i = 0, mlen = c.length; i < mlen; i++) {
            c[i] ^= i % 5 == 0 ? 125 :
                    i % 5 == 1 ? 53 :
                            i % 5 == 2 ? 100 :
                                    i % 5 == 3 ? 117 : 4;
        }
        return new String(c).intern();
    }

	public static int counter = 0;
}
