package com.elrorio.inet;

class Attribute2
{
    private String name;
    private String value;
    final ConnectionOptions2 owner;

    private Attribute2(ConnectionOptions2 owner, String name, String value) {
        this.owner = owner;
        this.name = null;
        this.value = null;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isPiped() {
        return this.getValue().startsWith("|");
    }

    Attribute2(ConnectionOptions2 owner, String name, String value, mm accessTag) {
        this(owner, name, value);
    }
}
