package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.flow.Flow;
import com.pelvonia.asteria.flowengine2.flow.Project;
import com.pelvonia.asteria.flowengine2.flow.ProjectId;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.security.aac.User;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogContextRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aRelativeDebugLogLivesInTheProjectOwnersHome() throws Exception {
        File home = folder.newFolder("home");
        User owner = new User("ann", home.getPath(), Collections.emptyList(), Collections.emptyMap());
        Flow flow = new Flow("flow");
        new Project(new ProjectId("ann", "p"), owner).addFlow(flow);
        flow.setDebugLog("logs.txt");
        FlowWorkInfo info = new FlowWorkInfo();
        info.setFlow(flow);
        LogContext context = new LogContext(info);

        context.init();
        File expected = new File(home, "logs.txt");
        assertEquals(expected, context.getDebugLogFile());
        context.log(LogContext.S_WARN, "kept");
        context.term(0);
        String text = new String(Files.readAllBytes(expected.toPath()), Charset.defaultCharset());
        assertTrue(text, text.contains("[WARN ]kept"));
    }
}
