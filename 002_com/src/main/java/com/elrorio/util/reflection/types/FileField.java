/*
 * Immutable FieldType carrying a default file path. The no-argument constructor chains to the
 * one-argument constructor with an empty string, and a null path goes through Assert.notNull
 * before being stored.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

/**
 * 具有文件路径的字段。
 *
 */
public final class FileField implements FieldType {

    /**
     * 创建默认文件字段。
     */
    public FileField() {
        this("");
    }

    /**
     * 创建可选的文件字段。
     * @param defaultValue
     *          默认值
     */
    public FileField(final String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    /**
     * 返回文件的默认值。
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    private final String defaultValue;
}
