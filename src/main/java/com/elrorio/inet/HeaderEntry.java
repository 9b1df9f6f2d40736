package com.elrorio.inet;

class HeaderEntry {
    public final String name;
    public final StringBuilder value;

    private HeaderEntry(String name, String value) {
        this.name = name;
        this.value = new StringBuilder(value);
    }

    public Header toHeader() {
        return new Header(name, value.toString());
    }

    HeaderEntry(String name, String value, HeaderTag tag) {
        this(name, value);
    }
}
