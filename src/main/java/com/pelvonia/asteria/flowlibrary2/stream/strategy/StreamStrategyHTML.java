/*
 * Creates HTML stream objects from bytes, from strings, from an InputStream, or from the text
 * collected in the inherited _buf buffer.
 */
package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.StreamDataHTML;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;
import com.pelvonia.asteria.flowlibrary2.stream.StreamProperties;

import java.io.IOException;
import java.io.InputStream;

/**
 * HTML形式のストリームを生成するクラスです。
 */
public class StreamStrategyHTML extends StreamStrategyText {

	// このクラスの新しいインスタンスを返します。
	@Override
	public IStreamStrategy newInstance() {
		return new StreamStrategyHTML();
	}

	// 指定されたバイト配列に基づいて、新しい HTML 形式のストリームを作成して返します。
	@Override
	public StreamDataObject create(byte[] b, StreamProperties streamProperties) throws StreamException {
		return new StreamDataHTML(b);
	}

	// このストリーム操作オブジェクトによるすべてのテキスト操作に基づいて、新しい HTML 形式のストリームを作成して返します。
	@Override
	public StreamDataObject create(StreamProperties streamProperties) throws StreamException {
		try {
			// The buffer is turned into a string before the finally calls terminate, so the
			// returned stream keeps its text.
			return new StreamDataHTML(_buf.toString());
		} finally {
			terminate();
		}
	}

	// 指定された文字列に基づいて、新しい HTML 形式のストリームを作成して返します。
	@Override
	public StreamDataObject create(String str, StreamProperties streamProperties) throws StreamException {
		return new StreamDataHTML(str);
	}

	// ソースストリームから生データを読み込んで、新しい HTML 形式のストリームを作成します。
	@Override
	public StreamDataObject create(byte[] bytes, String enc, StreamProperties streamProperties) throws StreamException {
		return new StreamDataHTML(bytes, enc);
	}

	// 指定された InputStream の内容を読み込み、HTML 形式のストリームオブジェクトを作成して返します。
	@Override
	public StreamDataObject create(InputStream is, String enc, StreamProperties streamProperties)
        throws StreamException, IOException {
        // The whole stream is read into memory, and the encoding is passed on unchanged.
        return new StreamDataHTML(StreamFactory.readStream(is), enc);
    }
}
