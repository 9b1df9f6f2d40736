package com.elrorio.inet.mftserver.adapter;

import com.elrorio.codec.DecodingException;
import com.elrorio.inet.mftserver.operation.ConfigCodec;
import com.elrorio.inet.mftserver.operation.LicenseInfo;
import com.elrorio.inet.mftserver.operation.OperationChannel;
import com.elrorio.util.FlowGuard;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class FileConfigStore implements OperationChannel {

	public FileConfigStore(Path file, ConfigCodec codec) {
		Parameters.assertNotNull(file);
		this.file = file;
		Parameters.assertNotNull(codec);
		this.codec = codec;
	}

	@Override
	public LicenseInfo getOperation() throws FlowGuard {
		try (InputStream stream = Files.newInputStream(file)) {
			return codec.decode(stream);
		} catch (DecodingException e) {
			throw new FlowGuard(messages[1], e);
		} catch (IOException e) {
			throw new FlowGuard(messages[2], e);
		} catch (Exception e) {
			throw new FlowGuard(messages[0], e);
		}
	}

	@Override
	public void setOperation(LicenseInfo operation) throws FlowGuard {
		try {
			setPayload(codec.encode(operation));
		} catch (Exception e) {
			throw FlowGuard.wrap(e);
		}
	}

	@Override
	public void setPayload(byte[] bytes) throws FlowGuard {
		try {
			Files.write(file, bytes);
		} catch (Exception e) {
			throw FlowGuard.wrap(e);
		}
	}

	private final Path file;
	private final ConfigCodec codec;
	private static final String[] messages;

	// Decodes the string constants, stored as encoded segments each preceded by its length.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '0';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (7 ^ mask(index)));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
			} else {
				break;
			}
		}
		messages = decoded;
	}

	private static int mask(int index) {
		switch (index % 7) {
		case 0:
			return 62;
		case 1:
			return 52;
		case 2:
			return 79;
		case 3:
			return 86;
		case 4:
			return 78;
		case 5:
			return 115;
		default:
			return 90;
		}
	}

}
