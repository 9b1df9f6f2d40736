package com.elrorio.inet.mft.management.client.gui.settings;

import static org.junit.Assert.assertArrayEquals;

import com.elrorio.util.event.CommonEventContext;

import org.junit.Test;

public class DBDriversTableModelTest {

    /** set(index, driver) inserts, so a row taken out and put back lands in its old place. */
    @Test
    public void setAtIndexPutsARemovedRowBackInPlace() {
        DBDriversTableModel model = new DBDriversTableModel(new CommonEventContext("client"),
                new String[] {"a.Driver", "b.Driver", "c.Driver"});
        model.set(1, model.remove(1));
        assertArrayEquals(new String[] {"a.Driver", "b.Driver", "c.Driver"}, model.get());
    }
}
