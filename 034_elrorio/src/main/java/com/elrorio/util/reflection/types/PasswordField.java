/*
 * Describes a password field that carries a non-null default value; the no-argument constructor
 * uses an empty default.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

public final class PasswordField implements FieldType {

    private final String defaultValue;
    public static int state;

    public PasswordField() {
        this("");
    }

    public PasswordField(String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
