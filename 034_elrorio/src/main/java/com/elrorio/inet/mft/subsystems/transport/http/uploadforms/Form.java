package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

public class Form {

    private String name;
    private String description;
    private boolean enabled;
    private boolean batch;
    private String group;
    private FormElement elements[];
    public static boolean debugEnabled;
    private static final String[] labels = {
        decodeToString(stringToChars("")), decodeToString(stringToChars("")), decodeToString(stringToChars("")), decodeToString(stringToChars("")), decodeToString(stringToChars("")), decodeToString(stringToChars(""))
    };

    public Form(String name, String description, boolean enabled, boolean batch, String group, FormElement elements[]) {
        setName(name);
        setDescription(description);
        setEnabled(enabled);
        setBatch(batch);
        setGroup(group);
        setElements(elements);
    }

    public Form() {
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        Assert.isValidString(s);
        name = s;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String s) {
        description = s;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean flag) {
        enabled = flag;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean flag) {
        batch = flag;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String s) {
        group = s;
    }

    public FormElement[] getElements() {
        return elements;
    }

    public void setElements(FormElement newElements[]) {
        elements = newElements;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            Form form = (Form) obj;
            return name.equals(form.name);
        }
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        boolean flag = debugEnabled;
        String s = labels[5] + name + '\'' + labels[3] + description + '\'' + labels[2] + enabled + labels[1] + batch + labels[4] + group + '\'' + labels[0] + Arrays.asList(elements) + '}';
        if (flag) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
        return s;
    }

    private static char[] stringToChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a five-byte key
    private static String decodeToString(char chars[]) {
        int i = chars.length;
        char decoded[] = chars;
        for (int j = 0; (i = i) > j; j++) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 126;
                    break;
            }
            decoded[j] = (char) (decoded[j] ^ key);
        }

        return (new String(decoded)).intern();
    }
}
