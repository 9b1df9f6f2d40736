package com.elrorio.inet.mft.subsystems.searching;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

public class PdfTextExtractor implements ContentReader {

    public String extractText(InputStream stream) throws TextExtractionException {
        PDDocument document = null;
        try {
            document = PDDocument.load(stream);
            PDFTextStripper stripper = new PDFTextStripper();
            StringWriter writer = new StringWriter();
            stripper.writeText(document, writer);
            return writer.toString();
        } catch (Throwable e) {
            throw new TextExtractionException(e);
        } finally {
            closeDocument(document);
        }
    }

    private void closeDocument(PDDocument document) {
        if (document == null) {
            return;
        }
        try {
            document.close();
        } catch (Exception e) {
            logError(e);
        }
    }

    private void logError(Exception e) {
        Logger logger = Logger.getLogger(strings[0]);
        if (!logger.isLoggable(Level.WARNING)) {
            return;
        }
        logger.log(Level.WARNING, strings[1], e);
    }

    private final static String[] strings = {
            /*0*/decode(decodeChars("")),
            /*1*/decode(decodeChars(""))
    };

    private static char[] decodeChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7C;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 0x4E;
                break;
            case 1:
                chars[i] ^= 0x79;
                break;
            case 2:
                chars[i] ^= 0x39;
                break;
            case 3:
                chars[i] ^= 0x70;
                break;
            default:
                chars[i] ^= 0x7C;
            }
        }
        return new String(chars).intern();
    }
}
