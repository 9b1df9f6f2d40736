package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable$VisitorException;
import com.elrorio.util.event.AbstractEvent;

public class TextElement implements FormElement<TextElement$Visitor> {

    private String name;
    private String value;
    private boolean required;

    public TextElement(String name, String value, boolean required) {
        setName(name);
        setValue(value);
        setRequired(required);
    }

    public TextElement() {}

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

    public Object accept(TextElement$Visitor visitor) throws Visitable$VisitorException {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TextElement that = (TextElement)o;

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
        sb.append(strings[0]).append(name).append('\'');
        sb.append(strings[1]).append(value).append('\'');
        sb.append(strings[2]).append(required);
        sb.append('}');
        if (AbstractEvent.counter != 0) Form.toStringCount++;
        return sb.toString();
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= '\"';
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 36 : i % 5 == 1 ? 99 : i % 5 == 2 ? 47 : i % 5 == 3 ? 93 : 34);
        }
        return (new String(chars)).intern();
    }
}
