package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Simple TextExtractor for RTF.
 */
public class RtfTextExtractor implements ContentReader {

    public String extract(InputStream content) throws TextExtractionException {
        int guard = SearchingFlags.guardFlag;
        DefaultStyledDocument sd = new DefaultStyledDocument();
        String text;
        try {
            new RTFEditorKit().read(content, sd, 0);
            text = sd.getText(0, sd.getLength());
        } catch (Throwable e) {
            throw new TextExtractionException(e);
        }
        if (AbstractEvent.counterEnabled) {
            guard++;
            SearchingFlags.guardFlag = guard;
        }
        return text;
    }
}
