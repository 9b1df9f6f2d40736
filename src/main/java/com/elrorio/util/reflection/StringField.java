package com.elrorio.util.reflection;

import com.elrorio.util.Assert;

public class StringField extends FieldType {

    private String defaultValue;

    public StringField() {
        this("");
    }


    public StringField(String defaultValue) {
        Assert.notNull(defaultValue);
        this.defaultValue = defaultValue;
    }


    public String getDefaultValue() {
        return defaultValue;
    }


    public static boolean strictDefaults;

}
