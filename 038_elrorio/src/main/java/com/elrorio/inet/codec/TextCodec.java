package com.elrorio.inet.codec;

import com.elrorio.inet.model.Model;
import com.elrorio.inet.model.Text;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextCodec implements DataCodec<Model> {

	@Override
	public Model read(InputStream in) throws IOException {
		String text = ShortStringCodec.readBigEndianValue(StandardCharsets.UTF_8, in);
		return new Text(text);
	}

	@Override
	public void write(Model value, OutputStream out) throws IOException {
		ShortStringCodec.writeBigEndianValue(((Text) value).value, StandardCharsets.UTF_8, out);
	}
}
