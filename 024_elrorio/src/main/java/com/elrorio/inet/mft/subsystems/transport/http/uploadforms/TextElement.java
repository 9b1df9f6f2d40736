package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;
import com.elrorio.util.event.AbstractEvent;

public class TextElement implements FormElement<TextElement.Visitor> {

    public interface Visitor extends Visitable.VisitorBase {
        Object visit(TextElement element) throws Visitable.VisitorException;
    }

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

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Object accept(Visitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TextElement textElement = (TextElement) o;

        if (!name.equals(textElement.name)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        boolean trace = Form.traceEnabled;
        String buff = strings[1] + name + '\'' +
                strings[0] + value + '\'' +
                strings[2] + required + '}';
        if (AbstractEvent.traceEnabled) {
            Form.traceEnabled = !trace;
        }
        return buff;
    }

    private String name;
    private String value;
    private boolean required;
    private static final String[] strings = new String[]{
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))
    };
    private static char[] toXoredChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'i';
        }
        return chars;
    }
    private static String decodeString(char[] enc) {
        char[] obf = enc;
        for (int i = 0, length = obf.length; length > i; ++i) {
            char b = obf[i];
            int magic;
            switch ((i % 5)) {
                case 0:
                    magic = 20;
                    break;
                case 1:
                    magic = 109;
                    break;
                case 2:
                    magic = 39;
                    break;
                case 3:
                    magic = 106;
                    break;
                default:
                    magic = 105;
            }
            obf[i] = (char) (b ^ magic);
        }
        return new String(obf).intern();
    }

}
