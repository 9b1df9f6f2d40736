package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable$VisitorException;

public class MemoElement implements FormElement<MemoElement$Visitor> {

    private String name;
    private String value;
    private boolean required;

    // Encoded labels used by toString
    private static final String[] labels = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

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

    public boolean equals(Object o) {
        if(this == o) { return true; }
        if(o == null || getClass() != o.getClass()) { return false; }
        MemoElement element = (MemoElement) o;
        return name.equals(element.name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return labels[0] + name  + '\'' +
                labels[2] + value + '\'' +
                labels[1] + required +
                '}';
    }

    private static char[] toCharBuffer(String in) {
        char[] array = in.toCharArray();
        if( array.length < 2 ){
            array[0] ^= 0x2c;
        }

        return array;
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String xorDecode(char[] array) {
        for (int index = 0, length = array.length; index < length; index++) {
            array[index] ^= (index % 5) == 0 ? 66 : (index % 5) == 1 ? 123 : (index % 5) == 2 ? 125 : (index % 5) == 3 ? 36 : 44;
        }
        return new String(array).intern();
    }
}
