package com.pelvonia.asteria.flowengine2.exvar;

import com.pelvonia.asteria.security.aac.User;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class ExternalVariablesManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String name) throws Exception {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(("<External xmlns=\"http://www.pelvonia.com/asteria/flowengine\" name=\"" + name + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    private User user(File home) {
        return new User("alice", home.getPath(), Collections.emptySet(), Collections.emptyMap());
    }

    @Test
    public void compiledVariablesAreCachedUntilTheFileChanges() throws Exception {
        File home = folder.newFolder("home");
        File file = new File(home, "vars.xml");
        write(file, "first");
        ExternalVariablesManager manager = new ExternalVariablesManager();
        assertNull(manager.getVariables(file.getCanonicalFile()));

        ExternalVariables first = manager.getVariables(user(home), null, "vars.xml");
        assertSame(first, manager.getVariables(user(home), "", "vars.xml"));
        assertSame(first, manager.getVariables(new File(home.getCanonicalPath(), "vars.xml")));

        write(file, "second");
        file.setLastModified(file.lastModified() + 5000);
        assertNotSame(first, manager.getVariables(user(home), null, "vars.xml"));
    }

    @Test
    public void aFileInTheGivenFolderComesBeforeOneInTheHome() throws Exception {
        File home = folder.newFolder("home");
        write(new File(home, "vars.xml"), "home");
        write(new File(home, "sub/vars.xml"), "sub");
        ExternalVariablesManager manager = new ExternalVariablesManager();
        ExternalVariables inSub = manager.getVariables(user(home), "sub", "vars.xml");
        assertSame(inSub, manager.getVariables(new File(home.getCanonicalPath(), "sub" + File.separator + "vars.xml")));
        ExternalVariables fallback = manager.getVariables(user(home), "missing", "vars.xml");
        assertSame(fallback, manager.getVariables(new File(home.getCanonicalPath(), "vars.xml")));
    }

    @Test
    public void filesOutsideTheHomeOrMissingAreNotFound() throws Exception {
        File home = folder.newFolder("home");
        write(new File(folder.getRoot(), "outside.xml"), "outside");
        write(new File(folder.getRoot(), "homeless/vars.xml"), "sibling");
        ExternalVariablesManager manager = new ExternalVariablesManager();
        String[][] cases = {{null, "../outside.xml"}, {"..", "outside.xml"}, {"../homeless", "vars.xml"},
                {null, "absent.xml"}};
        for (String[] c : cases) {
            try {
                manager.getVariables(user(home), c[0], c[1]);
                fail(c[0] + "/" + c[1]);
            } catch (FileNotFoundException expected) {
            }
        }
    }
}
