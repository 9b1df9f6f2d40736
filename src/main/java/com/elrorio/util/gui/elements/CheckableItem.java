package com.elrorio.util.gui.elements;

import com.elrorio.util.Checks;

public class CheckableItem<T> {

    public final T value;

    public boolean enabled;

    public boolean checked;

    private static final String[] strings;

    // decodes the XOR-encoded string table
    static {
        String[] decoded = new String[3];
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        decoded[0] = new String(chars).intern();

        chars = "".toCharArray();
        index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        decoded[1] = new String(chars).intern();

        chars = "".toCharArray();
        index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        decoded[2] = new String(chars).intern();

        strings = decoded;
    }

    public CheckableItem(T value, boolean enabled, boolean checked) {
        Checks.checkNotNull(value);
        this.value = value;
        this.enabled = enabled;
        this.checked = checked;
    }

    public void toggle() {
        checked = !checked;
    }

    @Override
	public String toString() {
        return strings[1] + value + strings[2] + enabled + strings[0] + checked + '}';
    }

}
