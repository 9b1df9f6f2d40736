/*
 * Builds MIME stream objects from bytes or from the inherited output buffer, and reads their
 * content lazily. getPart parses the content's raw bytes into a Part once, with an HTTP parser
 * when the content's MIME type is TYPE_HTTP and a MIME parser otherwise. byteValue extracts the
 * part body, and strValue decodes it with a charset chosen by getCharset; each stores its result
 * on the StreamContentDefaultMIME so later calls reuse it. MIMEException codes become
 * StreamException codes offset by 8000.
 */
package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.StreamContent;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentDefault;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentDefaultMIME;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataMIME;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamProperties;
import com.pelvonia.imime.ByteBuffer;
import com.pelvonia.imime.ContentParser;
import com.pelvonia.imime.HTTPContentParser;
import com.pelvonia.imime.MIMEContentParser;
import com.pelvonia.imime.MIMEException;
import com.pelvonia.imime.Pair;
import com.pelvonia.imime.Part;

import java.io.UnsupportedEncodingException;

/**
 * MIME 形式のストリームを扱う機能を提供しています。
 */
public class StreamStrategyMIME extends StreamStrategyBinary {

	@Override
	public IStreamStrategy newInstance() {
		return new StreamStrategyMIME();
	}

	// 指定されたバイト配列に基づいて、新しい MIME 形式のストリームを作成して返します。
	@Override
	public StreamDataObject create(byte[] b, StreamProperties streamProperties) throws StreamException {
		return new StreamDataMIME(b);
	}

	// このストリーム操作オブジェクトによるすべてのバイナリ操作に基づいて、新しい MIME 形式のストリームを作成して返します。
	@Override
	public StreamDataObject create(StreamProperties streamProperties) throws StreamException {
		// Only a non-empty buffer is copied and followed by terminate; an empty buffer yields an
		// empty MIME stream and the strategy is not terminated.
		if (_os.size() > 0) {
			StreamDataObject ret = new StreamDataMIME(_os.toByteArray());
			terminate();
			return ret;
		} else {
			return new StreamDataMIME();
		}
	}

	// MIME パートのコンテンツをバイト配列として返します。
	@Override
	public byte[] byteValue(StreamContent streamContent, StreamProperties streamProperties) throws StreamException {
		StreamContentDefaultMIME mimeContent = (StreamContentDefaultMIME)streamContent;
		if (mimeContent.getByteValue() == null) {
			try {
				mimeContent.setByteValue(mimeContent.getPart().getContent(
					getContentParser(streamContent, streamProperties)).toByteArray());
			} catch (MIMEException e) {
				// A MIMEException code of 5, for example, is reported as 8005.
				throw new StreamException(8000 + e.getCode());
			}
		}
		return mimeContent.getByteValue();
	}

	// MIME パートのコンテンツを文字列として返します。
	@Override
	public String strValue(StreamContent streamContent, StreamProperties streamProperties) throws StreamException {
		StreamContentDefaultMIME mimeContent = (StreamContentDefaultMIME)streamContent;
		if (mimeContent.getStrValue() == null) {
			byte[] b = byteValue(streamContent, streamProperties);
			String enc = getCharset(streamContent, streamProperties);
			try {
				// Without a charset the bytes are decoded with the platform default.
				if (enc == null) {
					mimeContent.setStrValue(new String(b));
				} else {
					mimeContent.setStrValue(new String(b, enc));
				}
			}
			catch (UnsupportedEncodingException e) {
				throw new StreamException(2061, enc);
			}
		}
		return mimeContent.getStrValue();
	}

	// この部分のオブジェクト参照を返します。
	public Part getPart(StreamContent streamContent, StreamProperties streamProperties) throws StreamException {
		StreamContentDefaultMIME mimeContent = (StreamContentDefaultMIME)streamContent;
		if (mimeContent.getPart() == null) {
			try {
				mimeContent.setPart(new Part(
					new ByteBuffer(((StreamContentDefault) streamContent).getByteValue()),
					getContentParser(streamContent, streamProperties), 110));
			} catch (MIMEException e) {
				throw new StreamException(8000 + e.getCode());
			}
		}
		return mimeContent.getPart();
	}

	/**
	 * 属性に従って適切なContentParserを返します
	 */
	public ContentParser getContentParser(StreamContent streamContent,
			StreamProperties streamProperties) {
		if (((StreamContentDefaultMIME)streamContent).getMimeType() == StreamDataMIME.TYPE_HTTP) {
			return new HTTPContentParser();
		} else {
			return new MIMEContentParser();
		}
	}

	// ヘッダの文字コードを返します。既定の文字コードで JSON の場合は utf-8 を返します。
	private String getCharset(StreamContent streamContent, StreamProperties streamProperties) throws StreamException {
		String ret = getPart(streamContent, streamProperties).getHeaderCharset();
		// A header charset that differs from Part's default is used as is, for example
		// "Shift_JIS". Otherwise a content type of application/json gives "utf-8", and any other
		// type gets the header value back, which may be null or the default.
		if (ret != null && ret.equals(Part.getDefaultCharset()) == false) {
			return ret;
		} else {
			Pair contentType = getPart(streamContent, streamProperties).getContentType();
			if (contentType != null && 
				"application".equals(contentType.first) && "json".equals(contentType.second)) {
				return "utf-8";
			} else {
				return ret;
			}
		}
	}
}
