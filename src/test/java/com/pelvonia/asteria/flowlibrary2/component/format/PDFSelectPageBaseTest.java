package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowengine2.execute.ExecuteContext;
import com.pelvonia.asteria.flowengine2.framework.FlowWorkInfo;
import com.pelvonia.asteria.flowlibrary2.FlowException;
import com.pelvonia.asteria.flowlibrary2.property.ValueProperty;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PDFSelectPageBaseTest {

    private static final ExecuteContext CONTEXT = new ExecuteContext((FlowWorkInfo) null) { };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> calls = new ArrayList<>();

    private class Recording extends PDFSelectPageBase {
        public String getComponentName() {
            return "PDFSelectTest";
        }

        protected void processPDDocument(ExecuteContext context, PDDocument doc) {
            calls.add("page " + _pageNo + " of " + _numOfPages + "/" + doc.getNumberOfPages());
        }
    }

    private File pdf(int pages) throws Exception {
        File file = new File(folder.getRoot(), "doc" + pages + ".pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            document.save(file);
        }
        return file;
    }

    private Recording component(File pdf, String type, String pageNo) throws Exception {
        Recording component = new Recording();
        ((ValueProperty) component.getProperty("From")).setString(pdf.getPath());
        ((ValueProperty) component.getProperty("PageSelectType")).setString(type);
        ((ValueProperty) component.getProperty("PageNo")).setString(pageNo);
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
    public void allPagesIgnoresThePageNumberAndOnePageKeepsIt() throws Exception {
        File pdf = pdf(3);
        Recording all = component(pdf, "all", "2");
        assertTrue(all.execute(CONTEXT));
        assertEquals("3", ((ValueProperty) all.getProperty("NumberOfPages")).strValue());
        assertTrue(component(pdf, "one", "3").execute(CONTEXT));
        assertEquals("[page 0 of 3/3, page 3 of 3/3]", calls.toString());
    }

    @Test
    public void onePageNeedsAPositivePageNumberWithinTheDocument() throws Exception {
        File pdf = pdf(2);
        assertEquals("3", errorCode(component(pdf, "one", "0")));
        assertEquals("4", errorCode(component(pdf, "one", "3")));
        assertEquals("[]", calls.toString());
    }
}
