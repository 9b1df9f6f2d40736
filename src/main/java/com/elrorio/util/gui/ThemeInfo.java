package com.elrorio.util.gui;

import com.elrorio.util.Assert;

public class ThemeInfo {

    public final String name;
    public final String className;

    public ThemeInfo(String name, String className) {
        Assert.isValidString(name);
        Assert.notNull(className);

        this.name = name;
        this.className = className;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ThemeInfo themeInfo = (ThemeInfo)o;

        if (!name.equals(themeInfo.name))
            return false;
        if (!className.equals(themeInfo.className))
            return false;

        return true;
    }

    public int hashCode() {
        int result;
        result = name.hashCode();
        result = 29 * result + className.hashCode();
        return result;
    }

    public String toString() {
        return "" +
                "" + name + '\'' +
                "" + className + '\'' +
                '}';
    }
}
