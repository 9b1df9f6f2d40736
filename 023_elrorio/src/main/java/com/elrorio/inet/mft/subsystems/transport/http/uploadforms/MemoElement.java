package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable$VisitorException;

public class MemoElement implements FormElement<MemoElement$Visitor> {

    private String name;
    private String value;
    private boolean required;

    public MemoElement(String name, String value, boolean required) {
        setName(name);
        setValue(value);
        setRequired(required);
    }

    public MemoElement() {}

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

    public Object accept(MemoElement$Visitor visitor) throws Visitable$VisitorException {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MemoElement that = (MemoElement)o;

        return name.equals(that.name);
    }
    
    private static final String[] strings = {decode(prepare("")),decode(prepare("")),decode(prepare(""))};
	@Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(name).append('\'');
        sb.append(strings[2]).append(value).append('\'');
        sb.append(strings[0]).append(required);
        sb.append('}');
        return sb.toString();
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 'h';
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 90 : i % 5 == 1 ? 59 : i % 5 == 2 ? 29 : i % 5 == 3 ? 3 : 104);
        }
        return (new String(chars)).intern();
    }
}
