package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable$VisitorException;

import java.util.Arrays;

public class MultiselectElement implements FormElement<MultiselectElement$Visitor> {

    private String name;
    private String[] values;
    private boolean required;

    public MultiselectElement(String name, String[] values, boolean required) {
        setName(name);
        setValues(values);
        setRequired(required);
    }

    public MultiselectElement() {}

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

    public Object accept(MultiselectElement$Visitor visitor) throws Visitable$VisitorException {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultiselectElement that = (MultiselectElement)o;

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
        sb.append(strings[2]).append(name).append('\'');
        sb.append(strings[0]).append(Arrays.asList(values));
        sb.append(strings[1]).append(required);
        sb.append('}');
        return sb.toString();
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 25;
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 66 : i % 5 == 1 ? 101 : i % 5 == 2 ? 69 : i % 5 == 3 ? 63 : 25);
        }
        return (new String(chars)).intern();
    }
}
