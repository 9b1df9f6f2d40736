package com.pelvonia.asteria.flowengine2.exvar;

import static org.junit.Assert.assertEquals;

import com.pelvonia.asteria.security.aac.User;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExternalVariablesManagerRulesTest {

    private static final String NS = "xmlns=\"http://www.pelvonia.com/asteria/flowengine\"";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String external(String attributes, String... names) {
        StringBuilder xml = new StringBuilder("<External " + attributes + " name=\"vars\"><Variables type=\"constants\">");
        for (String name : names) {
            xml.append("<Variable name=\"").append(name).append("\">1</Variable>");
        }
        return xml.append("</Variables></External>").toString();
    }

    @Test
    public void aProjectUsingPartOfTheDefinitionFromItsOwnFolderIsExecutable() throws Exception {
        File home = folder.newFolder("home");
        write(new File(home, "sub/vars.xml"), external(NS, "a", "b"));
        // the reference is relative to the project's folder; other elements before it are passed over
        write(new File(home, "sub/partial.xfp"), "<Project " + NS + " name=\"alpha\"><Note/>"
                + external("filepath=\"vars.xml\"", "a") + "</Project>");
        // a project that cannot be parsed is skipped
        write(new File(home, "broken.xfp"), "<Project");

        User user = new User("alice", home.getPath(), Collections.emptySet(), Collections.emptyMap());
        List<ExternalVariablesStatus> statuses = new ExternalVariablesManager().checkStatus(user, "sub/vars.xml");
        assertEquals(1, statuses.size());
        assertEquals("alpha", statuses.get(0).getProjectName());
        assertEquals(ExternalVariablesStatus.EXECUTABLE, statuses.get(0).getStatus());
    }
}
