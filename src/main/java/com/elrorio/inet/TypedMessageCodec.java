package com.elrorio.inet;

import com.elrorio.ReadableCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TypedMessageCodec implements ReadableCodec<IntArrayHolder> {

    private static final int maxLength = 0x10000;
    private final Map<String, MessageType> typesByName = new HashMap<String, MessageType>();
	private final Map<Class, MessageType> typesByClass = new HashMap<Class, MessageType>();

    public TypedMessageCodec(MessageType... types) {
        register(types);
	}

    public TypedMessageCodec register(MessageType... types) {
        typesByName.clear();
        typesByClass.clear();
        for (MessageType type: types) {
            typesByName.put(type.name, type);
            typesByClass.put(type.type, type);
        }
        return this;
    }

	@SuppressWarnings("unchecked")
	public IntArrayHolder read(InputStream in) throws IOException {
		String line1 = LineIo.readLineOrNull(StandardCharsets.US_ASCII, in);
        MessageType messageType = findByName(line1);
		String line2 = LineIo.readLineOrNull(StandardCharsets.US_ASCII, in);
		String line3 = LineIo.readLine(StandardCharsets.US_ASCII, in);
        RadixValue[] headers = HeaderIo.readHeaders(in);
        try {
            Class messageClass = messageType != null ? messageType.type : ChannelResponse.class;
            return (IntArrayHolder) com.elrorio.ReflectiveInstantiator.newInstance(messageClass, new Object[] { line2 != null ? line2 : "", line3, headers, in });
        } catch (Exception e) {
            throw new IOException(e);
        }
	}

	public void write(IntArrayHolder object, OutputStream out) throws IOException {
	    Request request = (Request) object;
		MessageType messageType = typeOf(request);
        LineIo.writeString(String.format(strings[0], messageType.name, request.url, request.name), StandardCharsets.US_ASCII, out);
		HeaderIo.writeHeaders(request.headers, out);
		com.elrorio.StreamUtils.copy(request.body, out, maxLength);
	}

    private MessageType typeOf(Request result) throws IOException {
        MessageType messageType = typesByClass.get(result.getClass());
        if (messageType == null) {
            throw new IOException(String.format(strings[1], result.getClass()));
        }
        return messageType;
    }

    private MessageType findByName(String name) {
        return typesByName.get(name);
    }

    private static char[] toXorChars(String str) {
	    char[] arr = str.toCharArray();
	    if (arr.length < 2) arr[0] ^= 102;
	    return arr;
	}

    private static String xorDecode(int key, char[] arr) {
        int length = 0;
        for (int len = arr.length; length < len; ++length) arr[length] ^= (char) (key ^ mask[length % 7]);
        return new String(arr).intern();
    }

    private static final int[] mask = { 124, 54, 79, 85, 13, 124, 102 };

    // each piece after the first is preceded by its length
    private static String[] decodeStrings() {
        String seed = "";
        String[] result = new String[2];
        int i = 0;
        char separator = 8;
        int j = -1;
        while (true) {
            j++;
            result[i++] = xorDecode(86, toXorChars(seed.substring(j, j + separator)));
            if ((j += separator) >= seed.length()) break;
            separator = seed.charAt(j);
        }
        return result;
    }

    private static final String[] strings = decodeStrings();

}
