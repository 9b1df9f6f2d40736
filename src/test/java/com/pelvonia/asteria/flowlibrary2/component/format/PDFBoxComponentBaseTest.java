package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.component.ComponentException;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PDFBoxComponentBaseTest {

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();

    private class Recording extends PDFBoxComponentBase {
        boolean fail;

        public String getComponentName() {
            return "PDFTest";
        }

        protected void checkProperties(ExecuteContext context) {
            calls.add("check");
        }

        protected void processPdfFile(ExecuteContext context, File source, String password) throws IOException {
            calls.add(source.getName() + " " + password);
            if (fail) {
                throw new IOException("broken pdf");
            }
        }
    }

    private Recording component(String from, String... settings) throws Exception {
        Recording component = new Recording();
        ((ValueProperty) component.getProperty("From")).setString(from);
        for (int i = 0; i < settings.length; i += 2) {
            ((ValueProperty) component.getProperty(settings[i])).setString(settings[i + 1]);
        }
        component.init(CONTEXT);
        return component;
    }

    private static String errorCode(Recording component) {
        try {
            component.execute(CONTEXT);
            fail();
            return null;
        } catch (FlowException e) {
            return e.getErrorCode();
        }
    }

    @Test
    public void anExistingPdfIsProcessedWithThePassword() throws Exception {
        File pdf = folder.newFile("doc.PDF");
        assertTrue(component(pdf.getPath(), "Password", "secret").execute(CONTEXT));
        assertEquals("[check, doc.PDF secret]", calls.toString());
    }

    @Test
    public void missingOrWrongFilesAreRefusedBeforeProcessing() throws Exception {
        assertEquals("1", errorCode(component("")));
        assertEquals("9", errorCode(component(folder.newFile("doc.txt").getPath())));
        assertEquals("1", errorCode(component(new File(folder.getRoot(), "absent.pdf").getPath())));
        assertEquals("[check]", calls.toString());
    }

    @Test
    public void absolutePathsCanBeForbiddenAndReadErrorsAreReported() throws Exception {
        File pdf = folder.newFile("doc.pdf");
        try {
            component(pdf.getPath(), "AllowAbsolute", "false").execute(CONTEXT);
            fail();
        } catch (ComponentException expected) {
        }
        Recording failing = component(pdf.getPath());
        failing.fail = true;
        assertEquals("10", errorCode(failing));
    }
}
