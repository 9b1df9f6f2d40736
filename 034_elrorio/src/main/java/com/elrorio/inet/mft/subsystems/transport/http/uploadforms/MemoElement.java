package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;

public class MemoElement implements FormElement<MemoElement$Visitor> {

    private String name;
    private String value;
    private boolean required;
    private static final String labels[] = {
        decodeToString(stringToChars("")), decodeToString(stringToChars("")), decodeToString(stringToChars(""))
    };

    public MemoElement(String name, String value, boolean required) {
        setName(name);
        setValue(value);
        setRequired(required);
    }

    public MemoElement() {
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

    public String getValue() {
        return value;
    }

    public void setValue(String s) {
        value = s;
    }

    public void accept(MemoElement$Visitor visitor) {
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
            MemoElement memoelement = (MemoElement) obj;
            return name.equals(memoelement.name);
        }
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return labels[1] + name + '\'' + labels[0] + value + '\'' + labels[2] + required + '}';
    }

    private static char[] stringToChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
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
                    key = 25;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 64;
                    break;
            }
            decoded[j] = (char) (decoded[j] ^ key);
        }

        return (new String(decoded)).intern();
    }
}
