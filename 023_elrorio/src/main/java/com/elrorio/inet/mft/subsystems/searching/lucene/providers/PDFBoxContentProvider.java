package com.elrorio.inet.mft.subsystems.searching.lucene.providers;

import com.elrorio.inet.mft.subsystems.searching.lucene.ContentProvider;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;
import java.io.StringWriter;

import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

public class PDFBoxContentProvider implements ContentProvider {

    public String getContent(InputStream inputStream) throws ContentProvider.ProviderException {
        boolean flag = TextContentProvider.activeFlag;
        String text;
        try {
            PDDocument pddDocument = PDDocument.load(inputStream);
            PDFTextStripper pdfStripper = new PDFTextStripper();
            StringWriter sw = new StringWriter();
            pdfStripper.writeText(pddDocument, sw);
            text = sw.toString();
        } catch (Throwable e) {
            throw new ContentProvider.ProviderException(e);
        }
        if (flag) {
            int counter = AbstractEvent.counter;
            counter++;
            AbstractEvent.counter = counter;
        }
        return text;
    }

}
