/*
 * Immutable description of one property: its name, whether a value is required, and the FieldType
 * describing its values, with toString giving just the name.
 */
package com.elrorio.util.reflection;

import com.elrorio.util.Assert;

/**
 * 描述属性名称、属性值类型以及该属性是否必须有值。
 */
public class PropertyDescriptor {
    private final String propertyName;
    private final boolean required;
    private final FieldType fieldType;

    public PropertyDescriptor(final String propertyName, final boolean required) {
        // Without an explicit type the property is treated as a StringField.
        this(propertyName, required, new StringField());
    }

    public PropertyDescriptor(final String propertyName, final boolean required, final FieldType fieldType) {
        Assert.isValidString(propertyName);
        this.propertyName = propertyName;
        this.required = required;
        // fieldType is stored as passed, with no null check, unlike the name.
        this.fieldType = fieldType;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public boolean isRequired() {
        return required;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public String toString() {
        return propertyName;
    }
}
