package com.elrorio.ftcl.ast;

import com.elrorio.util.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the values of the variables declared by a script.
 */
public class ScriptContext {

    // marks a variable that is declared but has no value yet
    private static final Object SENTINEL = new Object();

    private static final String PREFIX;

    static {
        // the text is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        PREFIX = new String(chars).intern();
    }

    private final Map<String, Object> variables = new HashMap<String, Object>();

    public void declare(String name) {
        if (contains(name)) {
            return;
        }

        set(name, SENTINEL);
    }

    public boolean contains(String name) {
        return variables.containsKey(name);
    }

    public void set(String name, Object value) {
        Preconditions.checkNotNull(name);

        variables.put(name, value);
    }

    public boolean hasValue(String name) {
        return contains(name) && variables.get(name) != SENTINEL;
    }


    public <T> T get(String name) {
        Object value = variables.get(name);
        verify(name, value);
        return (T) value;
    }

    @Override
    public String toString() {
        return PREFIX + variables + '}';
    }

    private void verify(String name, Object value) {
        if (!variables.containsKey(name) || value == SENTINEL) {
            throw new IllegalArgumentException();
        }
    }
}
