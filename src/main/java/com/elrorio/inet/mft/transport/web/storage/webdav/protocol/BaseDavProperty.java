package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.util.Assert;

/**
 * Base DavProperty implementation
 */
public class BaseDavProperty<T>
        implements DavProperty<T> {

    /**
     * Property name
     */
    protected final String name;
    /**
     * Property value
     */
    protected final T value;

    private static final String[] elementNames = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };

    /**
     * Construct a DavProperty instance
     *
     * @param name the DavProperty name
     */
    public BaseDavProperty(String name) {
        this(name, null);
    }

    /**
     * Construct a DavProperty instance
     *
     * @param name  the DavProperty name
     * @param value the DavProperty value
     */
    protected BaseDavProperty(String name, T value) {
        Assert.isValidString(name);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }

    public XmlElement toXml() {
        if (value != null) {
            return new XmlElement(getName(), String.valueOf(value));
        } else {
            return new XmlElement(getName());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseDavProperty)) {
            return false;
        }

        BaseDavProperty property = (BaseDavProperty) o;
        return name.equals(property.name) &&
                !(value != null ? !value.equals(property.value) : property.value != null);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return elementNames[0] + name + '\'' + elementNames[1] + value + '}';
    }

    private static char[] toChars(String s) {
        char[] chars;
        int length = (chars = s.toCharArray()).length;
        if (length < 2) {
            chars[0] ^= '\b';
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 35);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 118);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 100);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 8);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 8);
            }
        }


        return (new String(chars)).intern();
    }
}
