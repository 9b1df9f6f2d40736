package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class MemoElement implements FormElement<MemoElement.Visitor> {

    public interface Visitor extends Visitable.VisitorBase {
        Object visit(MemoElement element) throws Visitable.VisitorException;
    }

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

        MemoElement element = (MemoElement) o;

        if (!name.equals(element.name)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return strings[0] + name + '\'' +
                strings[2] + value + '\'' +
                strings[1] + required + '}';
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
            chars[0] ^= ']';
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
                    magic = 58;
                    break;
                case 1:
                    magic = 94;
                    break;
                case 2:
                    magic = 74;
                    break;
                case 3:
                    magic = 82;
                    break;
                default:
                    magic = 93;
            }
            obf[i] = (char) (b ^ magic);
        }
        return new String(obf).intern();
    }

}
