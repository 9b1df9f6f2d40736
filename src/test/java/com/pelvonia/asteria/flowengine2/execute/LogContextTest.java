package com.pelvonia.asteria.flowengine2.execute;

import com.pelvonia.asteria.flowengine2.flow.Flow;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LogContextTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static LogContext context(String debugLog) {
        Flow flow = new Flow("flow");
        flow.setDebugLog(debugLog);
        FlowWorkInfo info = new FlowWorkInfo();
        info.setFlow(flow);
        return new LogContext(info);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
    }

    @Test
    public void writesToTheFlowsDebugLogUntilTerminated() throws Exception {
        File log = new File(folder.getRoot(), "debug.log");
        Files.write(log.toPath(), "earlier\n".getBytes(Charset.defaultCharset()));
        LogContext context = context(log.getPath());
        context.init();
        context.init();
        assertEquals(log, context.getDebugLogFile());
        context.log(LogContext.S_INFO, "first");
        context.log(LogContext.S_ERROR, "second", new IllegalStateException("cause"));
        context.print("a");
        context.println("b");
        context.term(0);
        assertNull(context.getDebugLog());
        context.log(LogContext.S_WARN, "dropped");

        String text = read(log);
        assertTrue(text, text.startsWith("earlier\n"));
        assertTrue(text, text.contains("[INFO ]first"));
        assertTrue(text, text.contains("[ERROR]second"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: cause"));
        assertTrue(text, text.contains("ab"));
        assertTrue(text, !text.contains("dropped"));
    }

    @Test
    public void noOrAnUnusableLogFileMeansNoLogging() throws Exception {
        LogContext none = context(null);
        none.init();
        assertNull(none.getDebugLog());
        none.log(LogContext.S_DEBUG, "nothing");
        none.term(0);

        LogContext directory = context(folder.newFolder("dir").getPath());
        directory.init();
        assertNull(directory.getDebugLog());
        assertNull(directory.getDebugLogFile());
    }
}
