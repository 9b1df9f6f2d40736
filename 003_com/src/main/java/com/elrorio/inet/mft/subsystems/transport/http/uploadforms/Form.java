package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

public class Form {

    private String name;
    private String description;
    private boolean enabled;
    private boolean batch;
    private String group;
    private FormElement[] elements;

    public static boolean toggled;

    // Encoded labels used by toString
    private static final String[] labels = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
    };

    public Form(String name, String description, boolean enabled, boolean batch, String group, FormElement[] elements) {
        setName(name);
        setDescription(description);
        setEnabled(enabled);
        setBatch(batch);
        setGroup(group);
        setElements(elements);
    }

    public Form() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public FormElement[] getElements() {
        return elements;
    }

    public void setElements(FormElement[] elements) {
        this.elements = elements;
    }

    public boolean equals(Object o) {
        if(this == o) { return true; }
        if(o == null || getClass() != o.getClass()) { return false; }
        Form form = (Form) o;
        return name.equals(form.name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        final boolean preserve = toggled;
        String result  =
                labels[5] + name  + '\'' +
                labels[0] + description + '\'' +
                labels[1] + enabled +
                labels[3] + batch +
                labels[2] + group + '\'' +
                labels[4] + Arrays.asList(elements) +
                '}';
        if( preserve ) {
            AbstractEvent.toggled = !AbstractEvent.toggled;
        }
        return result;
    }

    private static char[] toCharBuffer(String in) {
        char[] array = in.toCharArray();
        if( array.length < 2 ){
            array[0] ^= 0x67;
        }

        return array;
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String xorDecode(char[] array) {
        for (int index = 0, length = array.length; index < length; index++) {
            array[index] ^= (index % 5) == 0 ? 26 : (index % 5) == 1 ? 76 : (index % 5) == 2 ? 108 : (index % 5) == 3 ? 124 : 103;
        }
        return new String(array).intern();
    }
}
