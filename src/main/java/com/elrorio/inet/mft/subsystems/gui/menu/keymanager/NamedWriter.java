package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataWriter;

public class NamedWriter<T> {
    
    //<state>

    public final String name;
    public final DataWriter<T> writer;

    //</state>
    

    public NamedWriter(String name, DataWriter<T> writer) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(writer);
        this.writer = writer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NamedWriter that = (NamedWriter) o;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

}
