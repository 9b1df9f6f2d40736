package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

public class PdfTextExtractor implements TextExtractor
{
    private static final String[] logMessages = {
            decode(toChars("")),
            decode(toChars(""))
    };

    @Override
    public String extractText(InputStream input) throws SearchingException
    {
        int flag = PlainTextExtractor.flag;
        PDDocument document = null;
        String text;
        try {
            document = PDDocument.load(input);
            PDFTextStripper stripper = new PDFTextStripper();
            StringWriter sw = new StringWriter();
            stripper.writeText(document, sw);
            text = sw.toString();
        } catch (Throwable e) {
            throw new SearchingException(e);
        } finally {
            closeQuietly(document);
        }
        if (flag != 0) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
        return text;
    }

    private void closeQuietly(PDDocument document)
    {
        if (document == null)
        {
            return;
        }
        try
        {
            document.close();
        }
        catch (Exception e)
        {
            logError(e);
        }
    }

    private void logError(Exception e)
    {
        Logger logger = Logger.getLogger(logMessages[1]);
        if (!logger.isLoggable(Level.WARNING))
        {
            return;
        }
        logger.log(Level.WARNING, logMessages[0], e);
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
