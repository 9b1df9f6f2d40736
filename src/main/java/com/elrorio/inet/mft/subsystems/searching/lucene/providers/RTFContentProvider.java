package com.elrorio.inet.mft.subsystems.searching.lucene.providers;

import com.elrorio.inet.mft.subsystems.searching.lucene.ContentProvider;
import com.elrorio.util.event.AbstractEvent;

import java.io.InputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class RTFContentProvider implements ContentProvider {

    public String getContent(InputStream inputStream) throws ContentProvider.ProviderException {
        boolean flag = TextContentProvider.activeFlag;
        DefaultStyledDocument documentStyledText = new DefaultStyledDocument();
        String text;
        try {
            new RTFEditorKit().read(inputStream, documentStyledText, 0);
            text = documentStyledText.getText(0, documentStyledText.getLength());
        } catch (Throwable e) {
            throw new ContentProvider.ProviderException(e);
        }
        if (AbstractEvent.counter != 0) {
            TextContentProvider.activeFlag = !flag;
        }
        return text;
    }

}
