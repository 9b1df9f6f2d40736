/*
 * Holds plain text as a stream with a single record. add appends to a builder, and create turns
 * that builder into a StreamDataText and resets it; the other create overloads wrap given bytes,
 * strings, files or input streams directly. byteValue and strValue convert lazily between the byte
 * and string forms cached in StreamContentDefault, using the encoding from StreamPropertiesText,
 * and store each result so later calls reuse it. getRecord exposes the whole text as one record,
 * and the record count is fixed at one.
 */
package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.Record;
import com.pelvonia.asteria.flowlibrary2.stream.SingleStreamRecord;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContent;
import com.pelvonia.asteria.flowlibrary2.stream.StreamContentDefault;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataText;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamProperties;
import com.pelvonia.asteria.flowlibrary2.stream.StreamPropertiesText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * テキストデータのIStreamStrategy実装クラス.<br>
 * テキストデータ(ただの文字列)を扱う.<br>
 */
public class StreamStrategyText extends StreamStrategy implements IStreamStrategyText {

	/** ビルダ */
	protected transient StringBuilder _buf = new StringBuilder();

	@Override
	public void initialize(StreamProperties streamProperties) {
		_buf = new StringBuilder();
	}

	@Override
	public void add(String text) throws StreamException {
		_buf.append(text);
	}

	@Override
	public StreamDataObject create(final StreamProperties streamProperties)
			throws StreamException {
		try {
			return new StreamDataText(_buf.toString());
		} finally {
			// Resets the builder even if building the stream fails, so the next session starts
			// empty.
			terminate();
		}
	}

	@Override
	public void terminate() {
		_buf = new StringBuilder();
	}

	@Override
	public StreamDataObject create(byte[] b, final StreamProperties streamProperties)
			throws StreamException {
		return new StreamDataText(b);
	}

	@Override
	public StreamDataObject create(String text, final StreamProperties streamProperties)
			throws StreamException {
		return new StreamDataText(text);
	}

	@Override
	public StreamDataObject create(byte[] b,String enc, final StreamProperties streamProperties)
			throws StreamException {
		return new StreamDataText(b,enc);
	}

	@Override
	public StreamDataObject recreateCheckpointStream(StreamDataObject checkpointStream,
			String encoding, StreamProperties streamProperties) throws StreamException {
		// Decodes the checkpoint stream's bytes again with the given encoding into a new text
		// stream.
		return create(checkpointStream.byteValue(), encoding, streamProperties);
	}

	@Override
	public StreamDataObject create(File file,String enc,StreamProperties streamProperties)
			throws StreamException, IOException {
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		// The file length, cast to int, is passed to readStream together with the stream.
		return new StreamDataText(StreamFactory.readStream(is,(int)file.length()),enc);
	}

	@Override
	public StreamDataObject create(InputStream is,String enc,StreamProperties streamProperties)
			throws StreamException, IOException {
		return new StreamDataText(StreamFactory.readStream(is),enc);
	}


	@Override
	public byte[] byteValue(StreamContent streamContent, StreamProperties streamProperties) throws StreamException {
		StreamContentDefault content = (StreamContentDefault) streamContent;
		StreamPropertiesText textProperties = (StreamPropertiesText) streamProperties;

		// Bytes are derived once from the string form and cached on the content; with no encoding
		// set, String.getBytes uses the platform default charset, and an unknown encoding fails
		// with error 2061.
		if (content.getByteValue() == null) {
			final String enc = textProperties.getEncoding();
			byte[] byteValue;
			if (enc == null) {
				byteValue = strValue(streamContent, streamProperties).getBytes();
			} else {
				try {
					byteValue = strValue(streamContent, streamProperties).getBytes(enc);
				} catch (UnsupportedEncodingException e) {
					throw new StreamException(2061, enc);
				}
			}
			content.setByteValue(byteValue);
		}

		return content.getByteValue();
	}

	@Override
	public String strValue(StreamContent streamContent, StreamProperties streamProperties) throws StreamException {
		StreamContentDefault content = (StreamContentDefault) streamContent;
		StreamPropertiesText textProperties = (StreamPropertiesText) streamProperties;

		// The string is decoded once from the cached bytes; without an encoding, the JDK's
		// JISAutoDetect charset picks among Japanese encodings, and the result is stored for
		// byteValue and later calls.
		if (content.getStrValue() == null) {
			String encoding = textProperties.getEncoding();
			try {
				String strValue;
				if (encoding == null) {
					// エンコーディング未指定時は自動判別 (JISAutoDetectはJava依存)
					strValue = new String(content.getByteValue(), "JISAutoDetect");

				} else {
					strValue = new String(content.getByteValue(), encoding);
				}
				content.setStrValue(strValue);
			} catch (UnsupportedEncodingException e) {
				throw new StreamException(2061, encoding);
			}

		}
		return content.getStrValue();
	}

	@Override
	public Record getRecord(StreamContent streamContent, StreamProperties streamProperties) throws StreamException {
		// The entire decoded text forms the one record.
		return new SingleStreamRecord(strValue(streamContent, streamProperties));
	}

	@Override
	public int getRecordCount(StreamContent streamContent, StreamProperties streamProperties) throws StreamException {
		// Always one whatever the content, matching the single record that getRecord returns.
		return 1;
	}

	@Override
	public IStreamStrategy newInstance() {
		return new StreamStrategyText();
	}
}
