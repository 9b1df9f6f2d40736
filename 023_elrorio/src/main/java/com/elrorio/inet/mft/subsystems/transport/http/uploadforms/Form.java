package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

public class Form  {

    private String name;
    private String description;
    private boolean enabled;
    private boolean batch;
    private String group;
    private FormElement[] elements;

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Form form = (Form)o;

        return name.equals(form.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
    
    private static final String[] strings = {decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare("")),decode(prepare(""))};
	public static int toStringCount;
	@Override
    public String toString() {
        int count = toStringCount;
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(name).append('\'');
        sb.append(strings[4]).append(description).append('\'');
        sb.append(strings[0]).append(enabled);
        sb.append(strings[5]).append(batch);
        sb.append(strings[2]).append(group).append('\'');
        sb.append(strings[3]).append(Arrays.asList(elements));
        sb.append('}');
        if (count != 0) AbstractEvent.counter++;
        return sb.toString();
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 'W';
        return chars;
    }

    // Decodes an entry of the obfuscated string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 89 : i % 5 == 1 ? 44 : i % 5 == 2 ? 124 : i % 5 == 3 ? 8 : 87);
        }
        return (new String(chars)).intern();
    }
}
