package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class TextElement implements FormElement<TextElement$Visitor> {

    private String name;
    private String value;
    private boolean required;
    private static final String labels[] = {
        decodeToString(stringToChars("")), decodeToString(stringToChars("")), decodeToString(stringToChars(""))
    };

    public TextElement(String name, String value, boolean required) {
        setName(name);
        setValue(value);
        setRequired(required);
    }

    public TextElement() {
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

    public void accept(TextElement$Visitor visitor) {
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
            TextElement textelement = (TextElement) obj;
            return name.equals(textelement.name);
        }
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        boolean flag = Form.debugEnabled;
        String s = labels[0] + name + '\'' + labels[2] + value + '\'' + labels[1] + required + '}';
        if (AbstractEvent.swapPending){
        	Form.debugEnabled = !flag;
        }
        return s;
    }

    private static char[] stringToChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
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
                    key = 96;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 112;
                    break;
            }
            decoded[j] = (char) (decoded[j] ^ key);
        }

        return (new String(decoded)).intern();
    }
}
