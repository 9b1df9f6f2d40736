package com.pelvonia.asteria.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionManagerTest {

    /** A connection that records opens and closes. */
    public static class RecordingConnection extends Connection {
        int opens = 0;
        int closes = 0;
        boolean open = false;

        public RecordingConnection(ConnectionEntry entry) {
            super(entry);
        }

        public void open() {
            open = true;
            opens++;
        }

        public void close() {
            open = false;
            closes++;
        }

        public boolean isAlive() {
            return open;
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
        factory.registerConnectionType("REC", RecordingConnection.class.getName());
        manager = new Manager(tmp.getRoot(), factory);
        manager.init(7200, 20, 0);
    }

    @After
    public void tearDown() {
        manager.term();
    }

    private void addEntry(String type, String name) {
        ConnectionEntry entry = new ConnectionEntry(type, name);
        entry.setValue("pool", "true");
        manager.getMainDefinitionFile().addStruct(entry);
    }

    @Test
    public void entriesAreFoundByTypeAndNameAndAnUnknownOneIsRefused() throws Exception {
        addEntry("REC", "a");
        addEntry("REC", "b");
        addEntry("OTHER", "a");

        assertTrue(manager.exists("REC", "a"));
        assertFalse(manager.exists("REC", "c"));
        assertEquals(2, manager.getConnectionList("REC").length);
        assertEquals(1, manager.getConnectionList("OTHER").length);
        assertEquals(0, manager.getConnectionList("NONE").length);
        try {
            manager.getConnection("REC", "c");
            fail();
        } catch (ConnectionException e) {
            assertEquals(2002, e.getCode());
        }

        manager.getMainDefinitionFile().removeStruct("REC", "a");
        assertFalse(manager.exists("REC", "a"));
        assertTrue(manager.exists("OTHER", "a"));
    }

    @Test
    public void aPooledConnectionThatDiedIsReopenedWhenHandedOutAgain() throws Exception {
        addEntry("REC", "a");
        RecordingConnection con = (RecordingConnection) manager.getConnection("REC", "a");
        assertEquals(1, con.opens);
        manager.putConnection(con);
        con.open = false;

        assertSame(con, manager.getConnection("REC", "a"));
        assertEquals(2, con.opens);
        assertTrue(con.isAlive());
        assertEquals(0, con.closes);
    }

    @Test
    public void withoutAPoolEveryConnectionIsClosedAndReinitKeepsTheReuseCount() throws Exception {
        addEntry("REC", "a");
        manager.setReuseCount(5);
        manager.init(7200, 10, 0);
        assertEquals(5, manager.getReuseCount());

        manager.init(7200, 0, 0);
        assertEquals(0, manager.getReuseCount());
        assertEquals(0, manager.dumpPool().length);
        RecordingConnection con = (RecordingConnection) manager.getConnection("REC", "a");
        manager.putConnection(con);
        assertEquals(1, con.closes);
        assertNotSame(con, manager.getConnection("REC", "a"));
    }
}
