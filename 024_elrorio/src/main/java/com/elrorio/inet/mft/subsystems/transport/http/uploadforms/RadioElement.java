package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Arrays;

public class RadioElement implements FormElement<RadioElement.Visitor> {

    public interface Visitor extends Visitable.VisitorBase {
        Object visit(RadioElement element) throws Visitable.VisitorException;
    }

	public RadioElement(String name, String[] values, boolean required) {
		setName(name);
		setValues(values);
		setRequired(required);
	}

    public RadioElement() {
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

        RadioElement element = (RadioElement) o;

        if (!name.equals(element.name)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return strings[2] + name + '\'' +
                strings[0] + Arrays.asList(values) +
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
            chars[0] ^= '\u0004';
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
                    magic = 40;
                    break;
                case 1:
                    magic = 85;
                    break;
                case 2:
                    magic = 115;
                    break;
                case 3:
                    magic = 53;
                    break;
                default:
                    magic = 4;
            }
            obf[i] = (char) (b ^ magic);
        }
        return new String(obf).intern();
    }

}
