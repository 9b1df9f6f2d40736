package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Implementation of {@link ContentHandler} that extracts text portions from {@code RTF} file.
 */
public class RtfTextExtractor implements ContentHandler {

    public String extractText(InputStream inputStream) throws ExtractionException {
        boolean flag = CharsetTextExtractor.flag;
        DefaultStyledDocument document = new DefaultStyledDocument();
        String text;
        try {
            new RTFEditorKit().read(inputStream, document, 0);
            text = document.getText(0, document.getLength());
        } catch (Throwable e) {
            throw new ExtractionException(e);
        }
        if (AbstractEvent.flag) {
            CharsetTextExtractor.flag = !flag;
        }
        return text;
    }
}
