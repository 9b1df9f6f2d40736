/*
 * Immutable FieldType carrying a default directory path. The no-argument constructor uses the
 * empty string, and a null path is passed to Assert.notNull before being stored.
 */
package com.elrorio.util.reflection.types;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.FieldType;

/**
 * 具有目录路径的字段。
 */
public final class DirectoryField implements FieldType {

    /**
     * 创建默认目录字段。
     */
    public DirectoryField() {
        this("");
    }

    /**
     * 创建可选目录字段。
     * @param defaultValue
     *          目录路径
     */
    public DirectoryField(final String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    private final String defaultValue;
}
