package com.elrorio.inet.mft.subsystems.searching.lucene.providers;

import com.elrorio.inet.mft.subsystems.searching.lucene.ContentProvider;

import java.io.InputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class RTFContentProvider implements ContentProvider {

	public String getContent(InputStream inputStream) throws ProviderException {
		DefaultStyledDocument document = new DefaultStyledDocument();
		try {
			RTFEditorKit rtfEditorKit = new RTFEditorKit();
			rtfEditorKit.read(inputStream, document, 0);
			return document.getText(0, document.getLength());
		} catch (Throwable t) {
			throw new ProviderException(t);
		}
	}

}
