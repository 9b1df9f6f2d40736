package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

public class Form {


	public Form(String name, String description, boolean enabled, boolean batch, String group, FormElement[] elements) {
		setName(name);
		setDescription(description);
		setEnabled(enabled);
		setBatch(batch);
		setGroup(group);
		setElements(elements);
	}

    public Form() {
    }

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
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Form form = (Form) o;

        if (!name.equals(form.name)) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        boolean trace = Form.traceEnabled;
        final StringBuilder buff = new StringBuilder(strings[2]);
        buff.append(name).append('\'');
        buff.append(strings[4]).append(description).append('\'');
        buff.append(strings[1]).append(enabled);
        buff.append(strings[0]).append(batch);
        buff.append(strings[5]).append(group).append('\'');
        buff.append(strings[3]).append(Arrays.asList(elements));
        buff.append('}');
        if (trace) {
            AbstractEvent.traceEnabled = !AbstractEvent.traceEnabled;
        }
        return buff.toString();
    }

    private String name;
    private String description;
    private boolean enabled;
    private boolean batch;
    private String group;
    private FormElement[] elements;
    private static final String[] strings = new String[]{
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))
    };
    private static char[] toXoredChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'V';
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
                    magic = 35;
                    break;
                case 1:
                    magic = 111;
                    break;
                case 2:
                    magic = 66;
                    break;
                case 3:
                    magic = 19;
                    break;
                default:
                    magic = 86;
            }
            obf[i] = (char) (b ^ magic);
        }
        return new String(obf).intern();
    }
    public static boolean traceEnabled;
}
