package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Reflection;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TypedDataCodec implements DataCodec<Message2> {

	private static final int limit = 65536;

	private final Map<String, TypeBinding> byName = new HashMap<String, TypeBinding>();
	private final Map<Class, TypeBinding> byType = new HashMap<Class, TypeBinding>();

	private static final String[] formats;

	static {
		formats = unpack("", '\u001e', 2);
	}

	// Splits a packed string of length-prefixed chunks and deobfuscates each chunk
	private static String[] unpack(String packed, char firstLength, int count) {
		String[] result = new String[count];
		int index = 0;
		int length = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			result[index++] = deobfuscate(packed.substring(pos, pos + length).toCharArray());
			if ((pos += length) < packed.length()) {
				length = packed.charAt(pos);
			} else {
				return result;
			}
		}
	}

	private static String deobfuscate(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 102;
					break;
				case 4:
					key = 74;
					break;
				case 5:
					key = 28;
					break;
				default:
					key = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ (91 ^ key));
		}
		return new String(chars).intern();
	}

	public TypedDataCodec(TypeBinding... bindings) {
		register(bindings);
	}

	public TypedDataCodec register(TypeBinding... bindings) {
		byName.clear();
		byType.clear();
		for (TypeBinding b : bindings) {
			byName.put(b.name, b);
			byType.put(b.type, b);
		}
		return this;
	}

	@Override
	public Message2 read(InputStream in) throws IOException {
		String name = DelimitedStreams.readWord(StandardCharsets.US_ASCII, in);
		TypeBinding b = bindingNamed(name);
		String id = DelimitedStreams.readWord(StandardCharsets.US_ASCII, in);
		String description = DelimitedStreams.readLine(StandardCharsets.US_ASCII, in);
		Header[] headers = HeaderCodec.readHeaders(in);

		try {
			Class type = b != null ? b.type : DefaultMessage.class;
			return (Message2) Reflection.newInstance(type, new Object[]{
					id != null ? id : "",
					description,
					headers,
					in
			});
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	@Override
	public void write(Message2 msg, OutputStream o) throws IOException {
		TypedMessage tm = (TypedMessage) msg;
		TypeBinding b = bindingFor(tm);
		DelimitedStreams.writeDelimited(
				String.format(formats[1], b.name, tm.id, tm.description),
				StandardCharsets.US_ASCII, o
		);
		HeaderCodec.writeHeaders(tm.headers, o);
		IoUtils.copy(tm.body, o, limit);
	}

	private TypeBinding bindingFor(TypedMessage msg) throws IOException {
		TypeBinding b = byType.get(msg.getClass());
		if (b == null) {
			throw new IOException(String.format(formats[0], msg.getClass()));
		}
		return b;
	}

	private TypeBinding bindingNamed(String name) {
		return byName.get(name);
	}

}
