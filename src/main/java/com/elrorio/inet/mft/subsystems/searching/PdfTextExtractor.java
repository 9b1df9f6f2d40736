package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * Implementation of {@link ContentHandler} that extracts text portions from {@code PDF} file.
 */
public class PdfTextExtractor implements ContentHandler {

    private static final String[] messages = {
            unmask(toKeyedChars("")),
            unmask(toKeyedChars(""))
    };

    public String extractText(InputStream inputStream) throws ExtractionException {
        boolean flag = CharsetTextExtractor.flag;
        PDDocument document = null;
        String text;

        try {
            document = PDDocument.load(inputStream);

            PDFTextStripper stripper = new PDFTextStripper();
            StringWriter writer = new StringWriter();
            stripper.writeText(document, writer);

            text = writer.toString();
        } catch (Throwable e) {
            throw new ExtractionException(e);
        } finally {
            closeQuietly(document);
        }
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return text;
    }

    private void closeQuietly(PDDocument document) {
        if (document == null) return;
        try {
            document.close();
        } catch (Exception e) {
            logCloseFailure(e);
        }
    }

    private void logCloseFailure(Exception e) {
        Logger logger = Logger.getLogger(messages[1]);
        if (!logger.isLoggable(Level.WARNING)) return;
        logger.log(Level.WARNING, messages[0], e);
    }

    private static char[] toKeyedChars(String value) {
        char[] charArray = value.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 120;
        }
        return charArray;
    }

    private static String unmask(char[] chars) {
        char[] removed = chars;
        int modulo;
        int key;
        for (int i = 0; i < removed.length; i++) {
            modulo = i % 5;
            switch (modulo) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 120;
                    break;
            }
            removed[i] = (char) (removed[i] ^ key);
        }
        return new String(removed).intern();
    }
}
