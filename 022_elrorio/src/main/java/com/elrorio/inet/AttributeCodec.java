package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AttributeCodec implements DataCodec<Attribute> {

	private final Map<Integer, Entry> entriesByType = new HashMap<Integer, Entry>();
	private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();

	private static final String missingMessage;

	public AttributeCodec(Entry... entries) {
		register(entries);
	}

	public AttributeCodec register(Entry... entries) {
		for (Entry p : entries) {
			entriesByType.put(p.attributeType, p);
			entriesByClass.put(p.attributeClass, p);
		}
		return this;
	}

	@Override
	public Attribute read(InputStream stream) throws IOException {
		int type = ByteCodec.readByte(stream) & 255;
		try {
			Entry p = lookupByType(type);
			return p.codec.read(stream);
		} catch (UnsupportedAttributeException e) {
			byte[] bytes = StreamUtils.toByteArray(stream);
			return new RawAttribute(type, bytes);
		}
	}

	@Override
	public void write(Attribute object, OutputStream stream) throws IOException {
		Entry p = lookupByClass(object);
		ByteCodec.writeByte((byte) p.attributeType, stream);
		p.codec.write(object, stream);
	}

	private Entry lookupByType(int type) throws UnsupportedAttributeException {
		Entry entry = entriesByType.get(type);
		if (entry == null) {
			throw new UnsupportedAttributeException(null);
		} else {
			return entry;
		}
	}

	private Entry lookupByClass(Attribute object) {
		Entry entry = entriesByClass.get(object.getClass());
		if (entry == null) {
			throw new IllegalArgumentException(missingMessage + object.getClass());
		} else {
			return entry;
		}
	}


	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 66;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 45;
					break;
				case 3:
					key = 80;
					break;
				case 4:
					key = 93;
					break;
				case 5:
					key = 4;
					break;
				default:
					key = 105;
					break;
			}
			chars[index] = (char) (chars[index] ^ (9 ^ key));
			index++;
		} while (index < chars.length);

		missingMessage = new String(chars).intern();
	}

	@ApplicationMarker
	public static class Entry {

		private static final String[] strings;
		public final int attributeType;
		public final DataCodec<Attribute> codec;
		public final Class attributeClass;

		static {
			String[] decoded = new String[3];
			int count = 0;
			String packed = "";
			int packedLength = "".length();
			char chunkLength = '\u0011';
			int offset = -1;

			while (true) {
				offset++;
				char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
				int index = 0;
				do {
					int key;
					switch (index % 7) {
						case 0:
							key = 95;
							break;
						case 1:
							key = 83;
							break;
						case 2:
							key = 105;
							break;
						case 3:
							key = 119;
							break;
						case 4:
							key = 75;
							break;
						case 5:
							key = 103;
							break;
						default:
							key = 28;
							break;
					}
					chars[index] = (char) (chars[index] ^ (67 ^ key));
					index++;
				} while (index < chars.length);

				decoded[count++] = new String(chars).intern();
				if ((offset += chunkLength) < packedLength) {
					chunkLength = packed.charAt(offset);
					continue;
				}
				break;
			}

			strings = decoded;
		}

		public Entry(int attributeType, DataCodec<Attribute> codec, Class attributeClass) {
			this.attributeType = attributeType;
			Parameters.assertNotNull(attributeClass);
			this.attributeClass = attributeClass;
			Parameters.assertNotNull(codec);
			this.codec = codec;
		}


		@Override
		public String toString() {
			return strings[2] + attributeType + strings[1] + codec + strings[0] + attributeClass + '}';
		}
	}

}
