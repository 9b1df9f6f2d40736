package com.elrorio.inet;

/**
 * <p><code>ValueHolder</code> interface provides methods to assign and extract a <code>String</code> value.</p>
 *
 */
public interface ValueHolder {

    /**
     * Assigns value.
     * @param value
     * the value to assign.
     * @throws NetworkException if the value cannot be assigned.
     */
    void setValue(String value) throws NetworkException;


    /**
     * Returns the value.
     * @return
     * a <code>String</code> value.
     * @throws NetworkException if the value cannot be returned.
     */
    String getValue() throws NetworkException;
}
