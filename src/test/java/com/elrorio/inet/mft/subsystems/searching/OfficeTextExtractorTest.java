package com.elrorio.inet.mft.subsystems.searching;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;

public class OfficeTextExtractorTest {

    /** The text of a Word document is extracted from its bytes. */
    @Test
    public void extractsTheTextOfAWordDocument() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (XWPFDocument document = new XWPFDocument()) {
            document.createParagraph().createRun().setText("quarterly settlement report");
            document.write(bytes);
        }

        String text = new OfficeTextExtractor().extractText(new ByteArrayInputStream(bytes.toByteArray()));

        assertTrue(text, text.contains("quarterly settlement report"));
    }

    /** Content that is no Office document fails with an ExtractionException, not another error. */
    @Test(expected = ExtractionException.class)
    public void contentThatIsNoOfficeDocumentIsAnExtractionError() throws Exception {
        new OfficeTextExtractor().extractText(
                new ByteArrayInputStream("plain text, not a document".getBytes(StandardCharsets.US_ASCII)));
    }
}
