package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {

	private static final String beginMarker;
	private static final String endMarker;
	private static final String markerSuffix;
	private static final String emptyString = "";
	private static final String procTypeHeader;
	private static final String dekInfoHeader;
	private static final String emptyValue = "";
	private static final String charsetName;
	private final Base64 base64;
	private final CipherFactory cipherFactory;
	private static final String lookupStrings[];

	static {
		endMarker = decode("");
		procTypeHeader = decode("");
		markerSuffix = decode("");
		charsetName = decode("");
		beginMarker = decode("");
		dekInfoHeader = decode("");
		String[] strings = new String[5];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		lookupStrings = strings;
	}

	protected OpenSSHFormat() {
		base64 = new Base64();
		cipherFactory = new CipherFactory();
		cipherFactory.add(lookupStrings[1], lookupStrings[0], 24);
	}

	@Override
	public KeyPair restoreKeyPair(byte[] keyPairData, String passphrase) throws FormatException {
		Assert.notNull(keyPairData);
		Assert.notNull(passphrase);

		Record record = parseRecord(keyPairData);

		try {
			if (record.isEncrypted()) {
				KeyFactory keyFactory = new KeyFactory(passphrase, record.getIv());
				record = record.decrypt(cipherFactory, keyFactory);
			}
			KeyPairSpec keyPairSpec = restoreKeyPair(record);
			return keyPairSpec.toKeyPair();
		} catch (IOException e) {
			throw new FormatException(e.getMessage());
		} catch (GeneralSecurityException e) {
			throw new FormatException(e.getMessage());
		}

	}

	protected abstract String getAlgorithm();

	protected abstract KeyPairSpec restoreKeyPair(Record record) throws IOException;

	private Record parseRecord(byte[] keyPairData) {
		try {
			String recordAsString = new String(keyPairData, charsetName);
			String[] body = readBody(recordAsString);

			String procTypeHeader = findHeaderValue(OpenSSHFormat.procTypeHeader, body);
			String[] procTypeParts = StringUtils.split(procTypeHeader, emptyString, false);
			String procType = procTypeParts.length >= 2 ? procTypeParts[0] : emptyValue;

			String dekInfo = findHeaderValue(dekInfoHeader, body);
			String[] dekInfoParts = StringUtils.split(dekInfo, emptyString, false);
			String encryptionAlgorithm = dekInfoParts.length >= 2 ? dekInfoParts[0] : lookupStrings[4];
			byte[] iv = dekInfoParts.length >= 2 ? hexToBytes(dekInfoParts[1].trim()) : new byte[0];

			byte[] record = decodeBody(body);

			return new Record(getAlgorithm(), procType, encryptionAlgorithm, iv, record);
		} catch (Exception e) {
			throw new IllegalArgumentException(lookupStrings[2]);
		}
	}

	private String[] readBody(String recordAsString) throws IOException {
		int state = Record.flowState;
		BufferedReader reader = new BufferedReader(new StringReader(recordAsString));
		String line = reader.readLine();
		Assert.isTrue(line != null && line.startsWith(beginMarker + getAlgorithm() + markerSuffix), lookupStrings[3]);

		List lines = new ArrayList();
		line = reader.readLine();
		while (line != null) {
			lines.add(line);
			line = reader.readLine();
			// a non-zero flow state cuts reading short and skips the end marker check
			if (state != 0)
				return (String[]) (String[]) lines.toArray(new String[lines.size()]);
		}

		Assert.isTrue(((String) lines.remove(lines.size() - 1)).startsWith(endMarker + getAlgorithm() + markerSuffix), lookupStrings[2]);
		return (String[]) (String[]) lines.toArray(new String[lines.size()]);
	}

	private String findHeaderValue(String header, String[] body) {
		int state = Record.flowState;
		for (int i = 0; i < body.length; i++) {
			if (state != 0)
				return body[i];
			if (body[i].startsWith(header))
				return body[i].substring(header.length()).trim();
		}
		return "";
	}

	private byte[] hexToBytes(String value) {
		int state = Record.flowState;
		byte[] bytes = new byte[value.length() / 2];
		for (int i = 0; i < value.length(); i += 2) {
			if (state != 0)
				return bytes;
			bytes[i / 2] = (byte) Integer.parseInt(value.substring(i, i + 2), 16);
		}
		return bytes;
	}

	private byte[] decodeBody(String[] body) {
		int state = Record.flowState;
		StringBuffer b64Buf = new StringBuffer();
		if (state != 0) {
			if (body.length > 0 && body[0].indexOf(emptyString) < body.length)
				b64Buf.append(body[0]);
		} else {
			// skip the header lines, then collect the rest as Base64 text
			int i = 0;
			while (i < body.length && body[i].indexOf(emptyString) >= 0)
				i++;

			for (; i < body.length; i++)
				b64Buf.append(body[i]);
		}

		char[] encoded = b64Buf.toString().toCharArray();
		return base64.decode(encoded);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		return getClass().equals(obj.getClass());
	}

	private static String decode(String s) {
		char c[] = s.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 29;
					break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return (new String(c)).intern();
	}

	public int hashCode() {
		return getClass().hashCode();
	}
}
