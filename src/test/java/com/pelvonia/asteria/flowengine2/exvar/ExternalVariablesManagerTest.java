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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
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

    private static void project(File file, String name, String filepath, String variablesName) throws Exception {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(("<Project xmlns=\"http://www.pelvonia.com/asteria/flowengine\" name=\"" + name + "\">"
                    + "<External filepath=\"" + filepath + "\" name=\"" + variablesName + "\"/></Project>")
                    .getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    @Test
    public void statusIsReportedForEveryProjectThatUsesTheDefinition() throws Exception {
        File home = folder.newFolder("home");
        write(new File(home, "vars.xml"), "vars");
        project(new File(home, "same.xfp"), "alpha", "vars.xml", "vars");
        project(new File(home, "sub/renamed.xfp"), "beta", "vars.xml", "old");
        project(new File(home, "other.xfp"), "gamma", "else.xml", "vars");

        List<ExternalVariablesStatus> statuses = new ExternalVariablesManager().checkStatus(user(home), "vars.xml");
        Map<String, ExternalVariablesStatus> byFile = new HashMap<String, ExternalVariablesStatus>();
        for (ExternalVariablesStatus status : statuses) {
            byFile.put(status.getFilePath().replace('\\', '/'), status);
        }
        assertEquals(byFile.keySet().toString(), 2, statuses.size());
        assertEquals("alpha", byFile.get("same.xfp").getProjectName());
        assertEquals(ExternalVariablesStatus.SYNCHRONIZED, byFile.get("same.xfp").getStatus());
        assertEquals("beta", byFile.get("sub/renamed.xfp").getProjectName());
        assertEquals(ExternalVariablesStatus.SAVE_REQUIRED, byFile.get("sub/renamed.xfp").getStatus());
    }
}
