package com.pelvonia.asteria.definition;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefinitionFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void structsSavedToAFileLoadBackWithTheirPropertiesAndHiddenPassword() throws Exception {
        File file = new File(tmp.getRoot(), "conn.xml");
        DefinitionFile out = new DefinitionFile(file);
        Struct db = new Struct("Connection", "main", "rdb");
        db.setValue("url", "jdbc:x://localhost/a&b");
        db.setValue("password", "s3cret");
        db.addArray("hosts", "h1");
        db.addArray("hosts", "h2");
        db.addParam("options", "timeout", "30");
        db.addParam("options", "ssl", "on");
        out.addStruct(db);
        out.addStruct(new Struct("Mail", "smtp"));
        assertSame(out, db.getOwnerFile());
        out.save();
        assertFalse(out.isFileChanged());
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("s3cret"));

        final List<String> events = new ArrayList<String>();
        DefinitionFile in = new DefinitionFile(file);
        in.addTarget("Connection");
        in.addListener(new DefinitionListener() {
            public void onAddStruct(Struct struct) {
                events.add("add " + struct.getName());
            }

            public void onRemoveStruct(Struct struct) {
                events.add("remove " + struct.getName());
            }

            public void onLoad(DefinitionFile def) {
                events.add("load " + def.size());
            }

            public void onSave(DefinitionFile def) {
                events.add("save");
            }
        });
        in.load();
        assertEquals(1, in.size());
        Struct back = in.getStruct("Connection", "main");
        assertEquals(db, back);
        assertEquals("rdb", back.getUse());
        assertEquals("jdbc:x://localhost/a&b", back.getValue("url"));
        assertEquals("s3cret", back.getValue("password"));
        assertArrayEquals(new String[] {"h1", "h2"}, back.getArray("hosts"));
        assertEquals("30", back.getParam("options").get("timeout"));
        assertEquals("on", back.getParam("options").get("ssl"));
        assertNull(back.getArray("url"));
        assertTrue(back.toString().contains("password=*****"));

        assertTrue(in.removeStruct("Connection", "main"));
        assertFalse(in.removeStruct("Connection", "main"));
        assertNull(back.getOwnerFile());
        assertEquals("[load 1, remove main]", events.toString());
    }
}
