package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;

import java.util.Arrays;

public class MultiselectElement implements FormElement<MultiselectElement$Visitor> {

    private String name;
    private String values[];
    private boolean required;
    private static final String[] labels = {
        decodeToString(stringToChars("")), decodeToString(stringToChars("")), decodeToString(stringToChars(""))
    };

    public MultiselectElement(String name, String values[], boolean required) {
        setName(name);
        setValues(values);
        setRequired(required);
    }

    public MultiselectElement() {
    }

    public String getName() {
        return name;
    }

    public void setName(String s) {
        Assert.isValidString(s);
        name = s;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean flag) {
        required = flag;
    }

    public String[] getValues() {
        return values;
    }

    public void setValues(String newValues[]) {
        values = newValues;
    }

    public void accept(MultiselectElement$Visitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            MultiselectElement multiselectelement = (MultiselectElement) obj;
            return name.equals(multiselectelement.name);
        }
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return labels[0] + name + '\'' + labels[1] + Arrays.asList(values) + labels[2] + required + '}';
    }

    private static char[] stringToChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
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
                    key = 126;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 114;
                    break;
            }
            decoded[j] = (char) (decoded[j] ^ key);
        }

        return (new String(decoded)).intern();
    }
}
