package com.pelvonia.asteria.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvonia.asteria.definition.StructFactory;
import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectionManagerRulesTest {

    /** An entry whose settings are refused when it is initialized. */
    public static class RefusedEntry extends ConnectionEntry {
        public RefusedEntry() {
        }

        public void init() throws ConnectionException {
            throw new ConnectionException(3005, getName());
        }
    }

    /** An entry of the test type. */
    public static class TestEntry extends ConnectionEntry {
        public TestEntry() {
        }
    }

    static class Manager extends ConnectionManager {
        Manager(File dir) throws ResourceNotFoundException {
            super(dir, new ConnectionFactory());
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StructFactory previousFactory;

    @Before
    public void setUp() {
        previousFactory = ConnectionManager.getConnectionEntryFactory();
        StructFactory factory = new StructFactory();
        factory.addMapType("REC", TestEntry.class);
        factory.addMapType("BAD", RefusedEntry.class);
        ConnectionManager.setConnectionEntryFactory(factory);
    }

    @After
    public void tearDown() {
        ConnectionManager.setConnectionEntryFactory(previousFactory);
    }

    private File write(String fileName, String structs) throws Exception {
        File f = new File(tmp.getRoot(), fileName);
        String xml = "<Definition xmlns=\"http://www.pelvonia.com/asteria/definitions\">"
                + structs + "</Definition>";
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String struct(String type, String name) {
        return "<Struct type=\"" + type + "\" name=\"" + name + "\">"
                + "<Property name=\"pool\">true</Property></Struct>";
    }

    @Test
    public void everyAcxFileOfTheDirectoryIsReadAndOnlyUsableEntriesAreRegistered() throws Exception {
        write("a.acx", struct("REC", "x") + struct("BAD", "y") + struct("PLAIN", "z"));
        write("b.acx", struct("REC", "w"));
        write("notes.txt", struct("REC", "ignored"));

        Manager manager = new Manager(tmp.getRoot());

        // The main file is absent, so only the two .acx files are held.
        assertEquals(2, manager.getDefinitionFileCount());
        assertTrue(manager.exists("REC", "x"));
        assertTrue(manager.exists("REC", "w"));
        assertFalse(manager.exists("REC", "ignored"));
        assertFalse(manager.exists("BAD", "y"));
        assertFalse(manager.exists("PLAIN", "z"));
        assertEquals(0, manager.getConnectionList("BAD").length);
    }

    @Test
    public void aChangedFileIsReadAgainAndItsDroppedEntriesAreForgotten() throws Exception {
        File a = write("a.acx", struct("REC", "x") + struct("REC", "y"));
        Manager manager = new Manager(tmp.getRoot());
        assertEquals(2, manager.getConnectionList("REC").length);
        long loaded = manager.getLoadTime();

        write("a.acx", struct("REC", "y") + struct("REC", "v"));
        assertTrue(a.setLastModified(a.lastModified() + 10000L));

        ConnectionEntry[] list = manager.getConnectionList("REC");
        assertEquals(2, list.length);
        assertFalse(manager.exists("REC", "x"));
        assertTrue(manager.exists("REC", "v"));
        // Connections built from the old definitions are not pooled any more.
        assertTrue(manager.getLoadTime() != loaded);
    }

    @Test
    public void entriesAreSavedToTheFileThatOwnsThemAndRemovedFromIt() throws Exception {
        File a = write("a.acx", struct("REC", "x"));
        Manager manager = new Manager(tmp.getRoot());

        ConnectionEntry added = new ConnectionEntry("REC", "n");
        added.setValue("host", "h1");
        manager.setConnectionEntry(added);
        ConnectionEntry changed = new ConnectionEntry("REC", "x");
        changed.setValue("host", "h2");
        manager.setConnectionEntry(changed);

        Manager reread = new Manager(tmp.getRoot());
        assertEquals("h1", reread.getEntry("REC", "n").getValue("host"));
        assertEquals("h2", reread.getEntry("REC", "x").getValue("host"));
        assertEquals(a, reread.getEntry("REC", "x").getOwnerFile().getFile());
        assertEquals(manager.getMainDefinitionFile().getFile(),
                reread.getEntry("REC", "n").getOwnerFile().getFile());

        assertFalse(manager.removeConnectionEntry("REC", "none"));
        assertTrue(manager.removeConnectionEntry("REC", "x"));
        assertFalse(manager.exists("REC", "x"));
        assertFalse(new Manager(tmp.getRoot()).exists("REC", "x"));
    }
}
