package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Arrays;

public class DropdownElement implements FormElement<DropdownElement.Visitor> {

    public interface Visitor extends Visitable.VisitorBase {
        Object visit(DropdownElement element) throws Visitable.VisitorException;
    }

	public DropdownElement(String name, String[] values, boolean required) {
		setName(name);
		setValues(values);
		setRequired(required);
	}

    public DropdownElement() {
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

    public String[] getValues() {
        return values;
    }

    public void setValues(String[] values) {
        this.values = values;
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

        DropdownElement element = (DropdownElement) o;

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
                strings[2] + Arrays.asList(values) +
                strings[1] + required + '}';
    }

    private String name;
    private String[] values;
    private boolean required;
    private static final String[] strings = new String[]{
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))
    };
    private static char[] toXoredChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '~';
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
                    magic = 69;
                    break;
                case 1:
                    magic = 22;
                    break;
                case 2:
                    magic = 125;
                    break;
                case 3:
                    magic = 10;
                    break;
                default:
                    magic = 126;
            }
            obf[i] = (char) (b ^ magic);
        }
        return new String(obf).intern();
    }

}
