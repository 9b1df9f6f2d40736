package com.elrorio.inet;

class EntryBuilder {
    public final String name;
    public final StringBuilder buffer;

    private EntryBuilder(String name, String initialData) {
        this.name = name;
        buffer = new StringBuilder(initialData);
    }

    public NamedValue4 build() {
        return new NamedValue4(name, buffer.toString());
    }

    EntryBuilder(String name, String initialData, EmptyHolder holder) {
        this(name, initialData);
    }
}
