package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable$VisitorException;

import java.util.Arrays;

public class DropdownElement implements FormElement<DropdownElement$Visitor> {

    private String name;
    private String[] values;
    private boolean required;

    // Encoded labels used by toString
    private static final String[] labels = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public DropdownElement(String name, String[] values, boolean required) {
        setName(name);
        setValues(values);
        setRequired(required);
    }

    public DropdownElement() {}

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

    public Object accept(DropdownElement$Visitor visitor) throws Visitable$VisitorException {
        return visitor.visit(this);
    }

    public boolean equals(Object o) {
        if(this == o) { return true; }
        if(o == null || getClass() != o.getClass()) { return false; }
        DropdownElement element = (DropdownElement) o;
        return name.equals(element.name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return labels[1] + name + '\'' +
                labels[2] + Arrays.asList(values) +
                labels[0] + required +
                '}';
    }

    private static char[] toCharBuffer(String in) {
        char[] array = in.toCharArray();
        if( array.length < 2 ){
            array[0] ^= 0x2d;
        }

        return array;
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String xorDecode(char[] array) {
        for (int index = 0, length = array.length; index < length; index++) {
            array[index] ^= (index % 5) == 0 ? 114 : (index % 5) == 1 ? 14 : (index % 5) == 2 ? 73 : (index % 5) == 3 ? 38 : 45;
        }
        return new String(array).intern();
    }
}
