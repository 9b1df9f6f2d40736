package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.inet.util.Base64;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;

public abstract class OpenSSHFormat implements KeyPairFormat {
	
	private static final String beginPrefix;
	private static final String endPrefix;
	private static final String suffix;
	private final Base64 base64 = new Base64();
	private static final String procTypePrefix;
	private static final String dekInfoPrefix;
	private final CipherFactory ciphers = new CipherFactory();
	private static final String emptyDefault = "";
	private static final String encoding;
	public static boolean abortLoops;
	private static final String[] strings;
	
	protected OpenSSHFormat() {
		ciphers.add(OpenSSHFormat.strings[3], OpenSSHFormat.strings[2], 24);
	}
	
	@Override
	public KeyPair restoreKeyPair(final byte[] data, final String passphrase) throws FormatException {
		Assert.notNull(data);
		Assert.notNull(passphrase);
		Record record = parseRecord(data);
		try {
			if (record.isEncrypted()) {
				final KeyFactory kFactory = new KeyFactory(passphrase, record.getIv());
				record = record.decrypt(ciphers, kFactory);
			}
			return restoreKeyPair(record).toKeyPair();
		} catch (IOException e) {
			throw new FormatException(e.getMessage());
		} catch (GeneralSecurityException e2) {
			throw new FormatException(e2.getMessage());
		}
	}
	
	protected abstract String getAlgorithm();
	
	protected abstract KeyPairSpec restoreKeyPair(final Record p0) throws IOException;
	
	private Record parseRecord(final byte[] _data) {
		try {
			final String[] header = readBody(new String(_data, OpenSSHFormat.encoding));
			final String procType = findValue(OpenSSHFormat.procTypePrefix, header);
			final String[] procTypeData = StringTools.split(procType, "", false);
			final String procTypeKeyword = (procTypeData.length >= 2) ? procTypeData[0] : "";
			final String dekInfo = findValue(OpenSSHFormat.dekInfoPrefix, header);
			final String[] dekInfoData = StringTools.split(dekInfo, "", false);
			final String algorithm = (dekInfoData.length >= 2) ? dekInfoData[0] : OpenSSHFormat.strings[1];
			final byte[] iv = (dekInfoData.length >= 2) ? hexToBytes(dekInfoData[1].trim()) : new byte[0];
			final byte[] data = decodeBody(header);
			return new Record(getAlgorithm(), procTypeKeyword, algorithm, iv, data);
		} catch (Exception e) {
			throw new IllegalArgumentException(OpenSSHFormat.strings[0]);
		}
	}
	
	private String[] readBody(final String _data) throws IOException {
		final boolean abort = OpenSSHFormat.abortLoops;
		String s = null;
		String tmp = null;
		final BufferedReader input = new BufferedReader(new StringReader(_data));
		final String firstLine = input.readLine();
		Assert.isTrue(firstLine.startsWith(OpenSSHFormat.beginPrefix + getAlgorithm() + OpenSSHFormat.suffix), OpenSSHFormat.strings[0]);
		final List list = new ArrayList();
		for (s = input.readLine(); s != null; s = input.readLine()) {
			list.add(s);
			if (abort)
				break;
		}
		tmp = (String) list.remove(list.size() - 1);
		Assert.isTrue(tmp.startsWith(OpenSSHFormat.endPrefix + getAlgorithm() + OpenSSHFormat.suffix), OpenSSHFormat.strings[0]);
		return (String[]) list.toArray(new String[list.size()]);
	}
	
	private String findValue(final String _prefix, final String[] _data) {
		final boolean abort = OpenSSHFormat.abortLoops;
		int i = 0;
		while (i < _data.length) {
			if (_data[i].startsWith(_prefix))
				return _data[i].substring(_prefix.length()).trim();
			++i;
			if (abort)
				break;
		}
		return "";
	}
	
	private byte[] hexToBytes(final String _hex) {
		final boolean abort = OpenSSHFormat.abortLoops;
		final byte[] bytes = new byte[_hex.length() / 2];
		int i = 0;
		while (i < _hex.length()) {
			bytes[i / 2] = (byte) Integer.parseInt(_hex.substring(i, i + 2), 16);
			i += 2;
			if (abort)
				break;
		}
		return bytes;
	}
	
	private byte[] decodeBody(final String[] _data) {
		final boolean abort = OpenSSHFormat.abortLoops;
		final StringBuffer data = new StringBuffer();
		int i = 0;
		// skip the header lines, then join the rest for decoding
		while (i < _data.length && _data[i].indexOf("") >= 0) {
			++i;
			if (abort)
				break;
		}
		while (i < _data.length) {
			data.append(_data[i]);
			++i;
			if (abort)
				break;
		}
		return base64.decode(data.toString().toCharArray());
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		return getClass().equals(obj.getClass());
	}
	
	static {
		final String[] s = new String[4];
		dekInfoPrefix = xorToString(stringToChars(""));
		endPrefix = xorToString(stringToChars(""));
		procTypePrefix = xorToString(stringToChars(""));
		suffix = xorToString(stringToChars(""));
		beginPrefix = xorToString(stringToChars(""));
		encoding = xorToString(stringToChars(""));
		s[0] = xorToString(stringToChars(""));
		s[1] = xorToString(stringToChars(""));
		s[2] = xorToString(stringToChars(""));
		s[3] = xorToString(stringToChars(""));
		strings = s;
	}
	
	private static String xorToString(char[] cc) {
		for (int j = 0, l = cc.length; j < l; ++j) {
			cc[j] ^= (j % 5 == 4 ? '`' : (j % 5 == 3 ? 68 : (j % 5 == 2 ? '_' : (j % 5 == 1 ? 40 : 89))));
		}
		return new String(cc).intern();
	}
	
	private static char[] stringToChars(String s) {
		final char[] cc = s.toCharArray();
		if (cc.length < 2)
			cc[0] ^= 0x60;
		return cc;
	}

	public int hashCode() {
		return getClass().hashCode();
	}
}
