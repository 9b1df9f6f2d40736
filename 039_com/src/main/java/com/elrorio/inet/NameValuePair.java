package com.elrorio.inet;

import java.io.Serializable;

/**
 * Thin wrapper around a name-value pair.  Name and value are simple
 * String objects.
 */
public class NameValuePair implements Serializable {

    /**
     * @serial
     */
    private String name;
    /**
     * @serial
     */
    private String value;
    /**
     * @serial
     */
    private boolean secure = false;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public NameValuePair(String name, String value, boolean secure) {
        this(name, value);
        this.secure = secure;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns whether the specified object is equivalent to
     * this name-value pair.
     *
     * @return true if the specified object is equivalent to
     * this name-value pair (name and value match)
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NameValuePair)) {
            return false;
        }

        NameValuePair pair = (NameValuePair) obj;

        if (pair.getName().equals(name) &&
                pair.getValue().equals(value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns whether this pair has been marked as secure.
     *
     * @return true if this pair has been marked as secure
     */
    public boolean isSecure() {
        return secure;
    }

    /**
     * Sets whether this pair has been marked as secure.
     *
     * @param secure whether this pair has been marked as secure
     */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
