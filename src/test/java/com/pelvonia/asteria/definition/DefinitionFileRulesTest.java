package com.pelvonia.asteria.definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefinitionFileRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static class Recorder implements DefinitionListener {
        final List<String> events = new ArrayList<String>();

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
    }

    @Test
    public void withoutTargetsEveryStructLoadsAndOnlyRegisteredListenersHear() throws Exception {
        File file = new File(tmp.getRoot(), "all.xml");
        DefinitionFile out = new DefinitionFile(file);
        Recorder kept = new Recorder();
        Recorder removed = new Recorder();
        out.addListener(kept);
        out.addListener(removed);
        out.removeListener(removed);
        out.addStruct(new Struct("Connection", "main"));
        out.addStruct(new Struct("Mail", "smtp"));
        out.save();
        assertEquals("[add main, add smtp, save]", kept.events.toString());
        assertEquals(0, removed.events.size());

        DefinitionFile in = new DefinitionFile(file);
        in.load();
        assertEquals(2, in.size());
        assertEquals("main", in.getStruct(0).getName());
        assertEquals("Mail", in.getStruct(1).getStructType());
        assertNull(in.getStruct("Connection", "smtp"));
        assertEquals(file.lastModified(), in.lastModified());
    }

    @Test
    public void aFileThatIsNotXmlIsADefinitionError() throws Exception {
        File file = new File(tmp.getRoot(), "broken.xml");
        Files.write(file.toPath(), "<Definition><Struct".getBytes(StandardCharsets.UTF_8));
        try {
            new DefinitionFile(file).load();
            fail("a malformed file cannot be loaded");
        } catch (DefinitionException expected) {
        }
    }
}
