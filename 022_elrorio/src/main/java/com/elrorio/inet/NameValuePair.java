package com.elrorio.inet;

import java.io.Serializable;

/**
 * An object for storing name-value pairs
 */
public class NameValuePair implements Serializable {

    /** The name  */
    private String name;

    /** The value */
    private String value;

    /** The flag indicating whether this object is enabled */
    private boolean enabled = false;

    /**
     * Constructs a new name-value pair object
     *
     * @param name
     *            The name
     * @param value
     *            The value
     */
    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Constructs a new name-value pair object
     *
     * @param name
     *            The name
     * @param value
     *            The value
     * @param enabled
     *            Whether to enable this name-value pair
     */
    public NameValuePair(String name, String value, boolean enabled) {
        this(name, value);

        this.enabled = enabled;
    }

    /**
     * Sets the name
     *
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the value
     *
     * @param value
     *            The value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the name
     *
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value
     *
     * @return The value
     */
    public String getValue() {
        return value;
    }

    /**
     * Returns whether the given object is equal to this one
     *
     * @param obj
     *            The Object to compare this one to
     *
     * @return Whether the given object is equal to this one
     */
    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof NameValuePair)) {
            return false;
        }
        NameValuePair nv = (NameValuePair) obj;

        return (nv.getName().equals(name) && nv.getValue().equals(value));
    }

    /**
     * Returns the flag indicating whether this object is enabled
     *
     * @return The flag indicating whether this object is enabled
     */
    public boolean getEnabled() {

        return enabled;
    }

    /**
     * Sets the flag indicating whether this object is enabled
     *
     * @param enabled
     *            The flag indicating whether this object is enabled
     */
    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }
}
