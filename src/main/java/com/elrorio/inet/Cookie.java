package com.elrorio.inet;

import java.io.Serializable;

public class Cookie implements Serializable {
    private String name;
    private String value;
    private boolean secure = false;

    public Cookie(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Cookie(String name, String value, boolean secure) {
        this(name, value);
        this.secure = secure;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object cmpCookie) {
        if (!(cmpCookie  instanceof Cookie))
            return false;

        Cookie compare = (Cookie) cmpCookie;
        if (compare.getName().equals(this.name) && compare.getValue().equals(this.value))
            return true;

        return false;
    }

    public boolean getSecure() {
        return this.secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }
}
