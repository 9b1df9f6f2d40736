package com.pelvonia.asteria.definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import com.pelvonia.asteria.iframework.res.ResourceNotFoundException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DefinitionFileWithResourceManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String savedHome;

    @Before
    public void pointTheDataHomeAtATemporaryFolder() {
        savedHome = System.getProperty("asteria.data.home");
        System.setProperty("asteria.data.home", tmp.getRoot().getAbsolutePath());
    }

    @After
    public void restoreTheDataHome() {
        if (savedHome == null) {
            System.clearProperty("asteria.data.home");
        } else {
            System.setProperty("asteria.data.home", savedHome);
        }
    }

    @Test
    public void theResourceNameSelectsTheDeployedFile() throws Exception {
        assertEquals(new File(tmp.getRoot(), "system/conf/connection.xml").getCanonicalFile(),
                new DefinitionFileWithResourceManager("conf_Connection_XML").getFile().getCanonicalFile());
        assertNull(new DefinitionFileWithResourceManager("noseparator").getFile());
    }

    @Test
    public void savedStructsLoadBackFromTheDeployedFile() throws Exception {
        DefinitionFileWithResourceManager out = new DefinitionFileWithResourceManager("conf_c27bdef_xml");
        Struct db = new Struct("Connection", "main", "rdb");
        db.setValue("url", "jdbc:x://localhost/a");
        out.addStruct(db);
        out.addStruct(new Struct("Mail", "smtp"));
        out.save();
        assertTrue(new File(tmp.getRoot(), "system/conf/c27bdef.xml").isFile());
        assertFalse(out.isFileChanged());

        DefinitionFileWithResourceManager in = new DefinitionFileWithResourceManager("conf_c27bdef_xml");
        in.addTarget("Connection");
        in.load();
        assertEquals(1, in.size());
        assertEquals("jdbc:x://localhost/a", in.getStruct("Connection", "main").getValue("url"));
        assertFalse(in.isFileChanged());

        File file = out.getFile();
        assertTrue(file.setLastModified(file.lastModified() + 5000L));
        assertTrue(in.isFileChanged());
    }

    @Test
    public void loadingAResourceThatIsNowhereFails() throws Exception {
        try {
            new DefinitionFileWithResourceManager("conf_c27babsent_xml").load();
            fail();
        } catch (ResourceNotFoundException expected) {
        }
    }
}
