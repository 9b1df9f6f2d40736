package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable$VisitorException;

import java.util.Arrays;

public class RadioElement implements FormElement<RadioElement$Visitor>  {

    private String name;
    private String[] values;
    private boolean required;

    // Encoded labels used by toString
    private static final String[] labels = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public RadioElement(String name, String[] values, boolean required) {
        setName(name);
        setValues(values);
        setRequired(required);
    }

    public RadioElement() {}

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

    public Object accept(RadioElement$Visitor visitor) throws Visitable$VisitorException {
        return visitor.visit(this);
    }

    public boolean equals(Object o) {
        if(this == o) { return true; }
        if(o == null || getClass() != o.getClass()) { return false; }
        RadioElement element = (RadioElement) o;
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
            array[0] ^= 0x73;
        }

        return array;
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String xorDecode(char[] array) {
        for (int index = 0, length = array.length; index < length; index++) {
            array[index] ^= (index % 5) == 0 ? 98 : (index % 5) == 1 ? 101 : (index % 5) == 2 ? 116 : (index % 5) == 3 ? 72 : 115;
        }
        return new String(array).intern();
    }
}
