package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataWriter;

public class NamedDataWriter<T> {
    public final String name;
    public final DataWriter<T> writer;

    public NamedDataWriter(String name, DataWriter<T> writer) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(writer);
        this.writer = writer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NamedDataWriter that = (NamedDataWriter) o;
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
