/*
 * Immutable FieldType carrying a boolean default value, which is false when the no-argument
 * constructor is used.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.reflection.FieldType;

/**
 * 具有布尔值的字段。
 */
public final class BooleanField implements FieldType {
    private final boolean defaultValue;

    public BooleanField() {
        this(false);
    }

    public BooleanField(final boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }
}
