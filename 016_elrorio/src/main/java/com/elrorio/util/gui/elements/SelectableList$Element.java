package com.elrorio.util.gui.elements;

import com.elrorio.util.Parameters;

/**
 * The Element class represents a list element, which encapsulates
 * an Object value, and whether the value is enabled (i.e., is available
 * for selection) and/or directly selected.
 * @param <T> the type of object contained within the element.
 */
public class SelectableList$Element<T> {
    public final T value;
    public boolean enabled;
    public boolean selected;
    
    /* Section: String Pool */
    private final static String[] strings = {
            decodeString(charsOf("")),
            decodeString(charsOf("")),
            decodeString(charsOf(""))
        };

    /**
     * Constructor
     *
     * @param value The value of this <code>SelectableElement</code>
     * @param enabled Whether or not the value is enabled
     * @param selected Whether or not the value is selected
     */
    public SelectableList$Element(T value, boolean enabled, boolean selected) {
        Parameters.assertNotNull(value);

        this.value    = value;
        this.enabled  = enabled;
        this.selected = selected;
    }

    public void toggleSelection() {
        selected = !selected;
    }

    @Override
    public String toString() {
        return strings[1] + value + strings[2] + enabled + strings[0] + selected + '}';
    }

    
    /* Section: String Pool */
    private static char[] charsOf(final String s) {
        final char[] chars = s.toCharArray();
        
        // poor man's obfuscation...
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 9);
        }
        return chars;
    }

    private static String decodeString(final char[] encoded) {
        final char[] decoded = encoded;
        final int len = decoded.length;
        
        for (int i = 0, n = len; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0: key = 45; break;
            case 1: key = 59; break;
            case 2: key = 6; break;
            case 3: key = 24; break;
            default: key = 9; break;
            }
            decoded[i] = (char)(decoded[i] ^ key);
        }
        return new String(decoded).intern();
    }
}
