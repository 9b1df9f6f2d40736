package com.pelvonia.asteria.definition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StructTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Takes only plain values, as a restricted struct type would. */
    private static class ValuesOnly extends Struct {
        ValuesOnly() {
            super("Values", "only");
        }

        protected boolean isSupportProperty(String name, int type) {
            return type == TYPE_STRING;
        }
    }

    @Test
    public void assignReplacesAllPropertiesWithIndependentCopies() {
        Struct source = new Struct("Connection", "a");
        source.setValue("url", "u");
        source.setArray("hosts", new String[] {"h1"});
        source.addParam("options", "ssl", "on");
        Struct target = new Struct("Connection", "b");
        target.setValue("old", "x");

        target.assign(source);
        source.getArray("hosts")[0] = "changed";
        source.addParam("options", "ssl", "off");
        source.addParam("options", "extra", "1");

        assertNull(target.getValue("old"));
        assertEquals("u", target.getValue("url"));
        assertArrayEquals(new String[] {"h1"}, target.getArray("hosts"));
        assertEquals("{ssl=on}", target.getParam("options").toString());
        // a property is only read back through the getter of its own kind
        assertNull(target.getParam("url"));
        assertNull(target.getValue("hosts"));
        assertNull(target.getArray("options"));
    }

    @Test
    public void aStructRefusesAndDropsPropertiesItDoesNotSupport() {
        Struct restricted = new ValuesOnly();
        assertTrue(restricted.setValue("v", "1"));
        assertFalse(restricted.setArray("a", new String[] {"x"}));
        assertFalse(restricted.addArray("a", "x"));
        Map<String, String> param = new HashMap<String, String>();
        param.put("k", "v");
        assertFalse(restricted.setParam("p", param));
        assertFalse(restricted.addParam("p", "k", "v"));
        assertNull(restricted.getArray("a"));
        assertNull(restricted.getParam("p"));

        Struct full = new Struct("Values", "all");
        full.setValue("v", "2");
        full.addArray("a", "x");
        full.setParam("p", param);
        restricted.assign(full);
        assertEquals("2", restricted.getValue("v"));
        assertNull(restricted.getArray("a"));
        assertNull(restricted.getParam("p"));
    }

    @Test
    public void equalityTakesTypeNameAndUse() {
        Struct plain = new Struct("Connection", "main");
        assertEquals(plain, new Struct("Connection", "main"));
        assertEquals(plain.hashCode(), new Struct("Connection", "main").hashCode());
        assertFalse(plain.equals(new Struct("Connection", "main", "rdb")));
        assertFalse(new Struct("Connection", "main", "rdb").equals(plain));
        assertEquals(new Struct("Connection", "main", "rdb"), new Struct("Connection", "main", "rdb"));
        assertFalse(plain.equals(new Struct("Mail", "main")));
        assertFalse(plain.equals(new Struct("Connection", "other")));
    }

    @Test
    public void savingSkipsNullEntriesAndHidesThePasswordOfANonAsciiStruct() throws Exception {
        File file = new File(tmp.getRoot(), "defs.xml");
        DefinitionFile out = new DefinitionFile(file);
        Struct db = new Struct("Connection", "\uc811\uc18d");
        db.setValue("password", "s3cret");
        db.setValue("empty", null);
        db.setArray("hosts", new String[] {"h1", null, "h2"});
        Map<String, String> options = new HashMap<String, String>();
        options.put("timeout", "30");
        options.put("unset", null);
        db.setParam("options", options);
        out.addStruct(db);
        out.save();
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("s3cret"));

        DefinitionFile in = new DefinitionFile(file);
        in.load();
        Struct back = in.getStruct("Connection", "\uc811\uc18d");
        assertEquals("s3cret", back.getValue("password"));
        assertNull(back.getValue("empty"));
        assertArrayEquals(new String[] {"h1", "h2"}, back.getArray("hosts"));
        assertEquals("{timeout=30}", back.getParam("options").toString());
    }
}
