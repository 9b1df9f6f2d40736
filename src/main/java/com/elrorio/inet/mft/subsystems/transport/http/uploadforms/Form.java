package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

/**
 * <p>This class represents a set of elements which can be used in Upload services. </p>
 */
public class Form {

    private String name;
    private String description;
    private boolean enabled;
    private boolean batch;
    private String group;
    private FormElement[] elements;

    public Form(String name, String description, boolean enabled, boolean batch, String group,
                FormElement[] elements) {
        setName(name);
        setDescription(description);
        setEnabled(enabled);
        setBatch(batch);
        setGroup(group);
        setElements(elements);
    }


    /**
     * Default no-arg constructor.
     */
    public Form() {
    }

    /**
     * @return the name of this Form
     */
    public String getName() {
        return name;
    }

    /**
     * @param name of this Form
     */
    public void setName(String name) {
        Assert.isValidString(name);

        this.name = name;
    }

    /**
     * @return description of this Form
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description of this Form
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return true iff this Form is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled - true iff this Form is enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the batch flag of this Form
     */
    public boolean isBatch() {
        return batch;
    }

    /**
     * @param batch - the batch flag of this Form
     */
    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    /**
     * @return the group this Form belongs to
     */
    public String getGroup() {
        return group;
    }

    /**
     * @param group this Form belongs to
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * @return the set of elements of this Form
     */
    public FormElement[] getElements() {
        return elements;
    }

    /**
     * @param elements the set of elements to be set for this Form
     */
    public void setElements(FormElement[] elements) {
        this.elements = elements;
    }

    /**
     * @param o object to be compared to
     * @return true iff the specified object is of the same class and its name equals to the name of this Form
     * @see #getName()
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) {
            return false;
        }

        Form form = (Form) o;

        return name.equals(form.name);
    }

    /**
     * @return hash code of this Form
     */
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * @return string representation of this Form
     */
    @Override
    public String toString() {
        boolean wasLogging = logging;

        String result = strings[3] + name + '\'' +
                strings[4] + description + '\'' +
                strings[5] + enabled +
                strings[0] + batch +
                strings[2] + group + '\'' +
                strings[1] + Arrays.asList(elements) +
                '}';

        if (wasLogging) AbstractEvent.flag = !AbstractEvent.flag;

        return result;
    }

    private static final String strings[] = {decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")) };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }

        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char)
                    (chars[i] ^ (i % 5 == 0 ? 64 : (i % 5 == 1 ? 43 : (i % 5 == 2 ? 7 : (i % 5 == 3 ? 76 : 104)))));

        return new String(chars).intern();
    }

    public static boolean logging = false;
}
