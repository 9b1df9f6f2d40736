package com.pelvonia.asteria.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionManagerPoolTest {

    /** A connection that only records whether it is open and how often it was closed. */
    public static class CountingConnection extends Connection {
        int closes = 0;
        private boolean _open = false;

        public CountingConnection(ConnectionEntry entry) {
            super(entry);
        }

        public void open() {
            _open = true;
        }

        public void close() {
            _open = false;
            closes++;
        }

        public boolean isAlive() {
            return _open;
        }
    }

    static class Manager extends ConnectionManager {
        Manager(File dir, ConnectionFactory factory) throws ResourceNotFoundException {
            super(dir, factory);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Manager manager;

    @Before
    public void setUp() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.registerConnectionType("TEST", CountingConnection.class.getName());
        manager = new Manager(tmp.getRoot(), factory);
        manager.init(7200, 20, 0);
    }

    @After
    public void tearDown() {
        manager.term();
    }

    private void addEntry(String name, boolean pool) {
        ConnectionEntry entry = new ConnectionEntry("TEST", name);
        if (pool) {
            entry.setValue("pool", "true");
        }
        manager.getMainDefinitionFile().addStruct(entry);
    }

    private CountingConnection get(String name) throws ConnectionException {
        return (CountingConnection) manager.getConnection("TEST", name);
    }

    @Test
    public void aPooledConnectionHandedBackIsHandedOutAgainForTheSameEntry() throws Exception {
        addEntry("pooled", true);
        CountingConnection first = get("pooled");
        manager.putConnection(first);

        CountingConnection second = get("pooled");
        assertSame(first, second);
        assertEquals(0, second.closes);
        assertTrue(second.isAlive());
    }

    @Test
    public void aConnectionUsedUpToTheReuseCountIsClosedInsteadOfPooled() throws Exception {
        addEntry("pooled", true);
        manager.setReuseCount(2);
        CountingConnection con = get("pooled");
        manager.putConnection(con);
        assertSame(con, get("pooled"));
        manager.putConnection(con);

        assertEquals(1, con.closes);
        assertNotSame(con, get("pooled"));
    }

    @Test
    public void aConnectionOfAnEntryThatIsNotPooledIsClosedWhenHandedBack() throws Exception {
        addEntry("plain", false);
        CountingConnection con = get("plain");
        manager.putConnection(con);

        assertEquals(1, con.closes);
        assertFalse(con.isAlive());
        assertNotSame(con, get("plain"));
    }

    @Test
    public void aConnectionHandedOutBeforeClearPoolIsClosedWhenHandedBack() throws Exception {
        addEntry("pooled", true);
        CountingConnection con = get("pooled");
        manager.clearPool();
        manager.putConnection(con);

        assertEquals(1, con.closes);
        assertNotSame(con, get("pooled"));
    }
}
