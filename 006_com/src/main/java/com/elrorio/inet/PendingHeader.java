package com.elrorio.inet;

class PendingHeader {

    public final String name;
    public final StringBuilder value;

    PendingHeader(String name, String value) {
        this.name = name;
        this.value = new StringBuilder(value);
    }

    public Frame toHeader() {
        return new Frame(name, value.toString());
    }
}
