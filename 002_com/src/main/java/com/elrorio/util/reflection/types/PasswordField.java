/*
 * Immutable FieldType carrying a default password string. The no-argument constructor supplies an
 * empty string, and the one-argument constructor passes its value through Assert.notNull before
 * storing it, so getDefaultValue returns whatever was accepted.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

/**
 * 具有密码值的字段。
 */
public final class PasswordField implements FieldType {

    /**
     * 使用默认值的一个空字符串创建一个字段类型。
     */
    public PasswordField() {
        this("");
    }

    /**
     * 创建具有默认值的字段类型。
     *
     * @param defaultValue
     *         默认字段值。
     */
    public PasswordField(final String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    /**
     * 返回密码的默认值。如果没有设置默认值，则方法返回一个空字符串。
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    private final String defaultValue;
}
