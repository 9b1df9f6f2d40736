package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

public class SshMsgKexInit extends Message implements TransportDispatchable {

	public static final int TYPE = 20;

	public static int parseCounter = 0;

	private byte[] rawData = null;

	private static final int COOKIE_LENGTH = 16;

	private byte[] cookie;
	private SshNameList kexAlgorithms,
			 serverHostKeyAlgorithms,
			 clientServerEncryptionAlgorithms,
			 serverClientEncryptionAlgorithms,
			 clientServerMacAlgorithms,
			 serverClientMacAlgorithms,
			 clientServerCompressionAlgorithms,
			 serverClientCompressionAlgorithms,
			 clientServerLanguages,
			 serverClientLanguages;
	private SshBoolean firstKexPacketFollows;
	private long reserved;
	private static final String[] strings = {
			xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars("")),xorDecode(toXorChars(""))
	};

	public static SshMsgKexInit readFrom(InputStream in)
			throws IOException {
		Assert.notNull(in);
		byte[] payload = new byte[in.available() + 1];
		payload[0] = TYPE;
		ReadUtil.read(payload, 1, payload.length - 1, in);
		return new SshMsgKexInit(payload);
	}

	public SshMsgKexInit() {
		super(TYPE);

		cookie = new byte[COOKIE_LENGTH];
		new SecureRandom().nextBytes(cookie);
		firstKexPacketFollows = SshBoolean.FALSE;
		reserved = 0;
	}

	public SshMsgKexInit(byte[] payload) throws IOException {
		super(TYPE);

		this.rawData = payload;
		InputStream in = new ByteArrayInputStream(payload);
		SshByte.readIntFrom(in); //skip first byte
		setCookie(ReadUtil.read(COOKIE_LENGTH, in));
		setKexAlgorithms(SshNameList.readFrom(in));
		setServerHostKeyAlgorithms(SshNameList.readFrom(in));
		setClientServerEncryptionAlgorithms(SshNameList.readFrom(in));
		setServerClientEncryptionAlgorithms(SshNameList.readFrom(in));
		setClientServerMacAlgorithms(SshNameList.readFrom(in));
		setServerClientMacAlgorithms(SshNameList.readFrom(in));
		setClientServerCompressionAlgorithms(SshNameList.readFrom(in));
		setServerClientCompressionAlgorithms(SshNameList.readFrom(in));
		setClientServerLnguages(SshNameList.readFrom(in));
		setServerClientLanguages(SshNameList.readFrom(in));
		setFirstKexPacketFollows(SshBoolean.readFrom(in));
		setReserved(SshUint32.readLongFrom(in));
		if (AbstractEvent.toggleState)
			SshMsgKexInit.parseCounter++;
	}

	public byte[] getCookie() {
		return cookie;
	}

	public void setCookie(byte[] cookie) {
		Assert.notNull(cookie);
		Assert.isTrue(cookie.length == COOKIE_LENGTH, strings[0] + cookie.length);
		this.cookie = cookie;
	}

	public SshNameList getKexAlgorithms() {
		return kexAlgorithms;
	}

	public void setKexAlgorithms(SshNameList kexAlgorithms) {
		Assert.notNull(kexAlgorithms);
		this.kexAlgorithms = kexAlgorithms;
	}

	public SshNameList getServerHostKeyAlgorithms() {
		return serverHostKeyAlgorithms;
	}

	public void setServerHostKeyAlgorithms(
			SshNameList serverHostKeyAlgorithms) {
		Assert.notNull(serverHostKeyAlgorithms);
		this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
	}

	public SshNameList getClientServerEncryptionAlgorithms() {
		return clientServerEncryptionAlgorithms;
	}

	public void setClientServerEncryptionAlgorithms(
			SshNameList clientServerEncryptionAlgorithms) {
		Assert.notNull(clientServerEncryptionAlgorithms);
		this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;
	}

	public SshNameList getServerClientEncryptionAlgorithms() {
		return serverClientEncryptionAlgorithms;
	}

	public void setServerClientEncryptionAlgorithms(
			SshNameList serverClientEncryptionAlgorithms) {
		Assert.notNull(serverClientEncryptionAlgorithms);
		this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;
	}

	public SshNameList getClientServerMacAlgorithms() {
		return clientServerMacAlgorithms;
	}

	public void setClientServerMacAlgorithms(
			SshNameList clientServerMacAlgorithms) {
		Assert.notNull(clientServerMacAlgorithms);
		this.clientServerMacAlgorithms = clientServerMacAlgorithms;
	}

	public SshNameList getServerClientMacAlgorithms() {
		return serverClientMacAlgorithms;
	}

	public void setServerClientMacAlgorithms(
			SshNameList serverClientMacAlgorithms) {
		Assert.notNull(serverClientMacAlgorithms);
		this.serverClientMacAlgorithms = serverClientMacAlgorithms;
	}

	public SshNameList getClientServerCompressionAlgorithms() {
		return clientServerCompressionAlgorithms;
	}

	public void setClientServerCompressionAlgorithms(
			SshNameList clientServerCompressionAlgorithms) {
		Assert.notNull(clientServerCompressionAlgorithms);
		this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;
	}

	public SshNameList getServerClientCompressionAlgorithms() {
		return serverClientCompressionAlgorithms;
	}

	public void setServerClientCompressionAlgorithms(
			SshNameList serverClientCompressionAlgorithms) {
		Assert.notNull(serverClientCompressionAlgorithms);
		this.serverClientCompressionAlgorithms = serverClientCompressionAlgorithms;
	}

	public SshNameList getClientServerLnguages() {
		return clientServerLanguages;
	}

	public void setClientServerLnguages(
			SshNameList clientServerLanguages) {
		Assert.notNull(clientServerLanguages);
		this.clientServerLanguages = clientServerLanguages;
	}

	public SshNameList getServerClientLanguages() {
		return serverClientLanguages;
	}

	public void setServerClientLanguages(
			SshNameList serverClientLanguages) {
		Assert.notNull(serverClientLanguages);
		this.serverClientLanguages = serverClientLanguages;
	}

	public SshBoolean getFirstKexPacketFollows() {
		return firstKexPacketFollows;
	}

	public void setFirstKexPacketFollows(SshBoolean firstKexPacketFollows) {
		Assert.notNull(firstKexPacketFollows);
		this.firstKexPacketFollows = firstKexPacketFollows;
	}

	public long getReserved() {
		return reserved;
	}

	public void setReserved(long reserved) {
		this.reserved = reserved;

	}

	public void writeTo(OutputStream out) throws IOException {
		if (rawData != null){
			out.write(rawData);
			if (parseCounter==0)
		    return;
		}
		super.writeTo(out);
		out.write(cookie);
		kexAlgorithms.writeTo(out);
		serverHostKeyAlgorithms.writeTo(out);
		clientServerEncryptionAlgorithms.writeTo(out);
		serverClientEncryptionAlgorithms.writeTo(out);
		clientServerMacAlgorithms.writeTo(out);
		serverClientMacAlgorithms.writeTo(out);
		clientServerCompressionAlgorithms.writeTo(out);
		serverClientCompressionAlgorithms.writeTo(out);
		clientServerLanguages.writeTo(out);
		serverClientLanguages.writeTo(out);
		firstKexPacketFollows.writeTo(out);
		SshUint32.writeLongTo(reserved, out);
	}

	public boolean accept(TransportMessageDispatcher dispatcher) {
		return dispatcher.onSshMsgKexInit(this);
	}

	public String toString() {
		int rnd = parseCounter;
		StringBuffer buf = new StringBuffer();

    buf.append(strings[6]).append(strings[7])
				.append(kexAlgorithms).append(strings[9])
				.append(serverHostKeyAlgorithms).append(strings[3]).append(
						clientServerEncryptionAlgorithms).append(
						strings[12]).append(serverClientEncryptionAlgorithms)
				.append(strings[13]).append(
						clientServerMacAlgorithms).append(strings[11])
				.append(serverClientMacAlgorithms).append(strings[10]).append(
						clientServerCompressionAlgorithms).append(
						strings[1]).append(serverClientCompressionAlgorithms)
				.append(strings[2]).append(clientServerLanguages)
				.append(strings[5]).append(serverClientLanguages).append(
						strings[4]).append(firstKexPacketFollows).append(
						strings[8]).append(reserved);
		String result = buf.toString();
		if (rnd!=0)
			AbstractEvent.toggleState=!AbstractEvent.toggleState;
		return result;
	}

  private static char[] toXorChars(String string) {
      char[] c = string.toCharArray();
      if (c.length < 2) {
          c[0] ^= 15;
      }
      return c;
 }

 private static String xorDecode(char[] chars) {
     for (int i = 0, j = chars.length; i < j; i++) {
         chars[i] ^= (char) ((i % 5) == 0 ? 47 :
                 ((i % 5) == 1 ? 63 :
                         ((i % 5) == 2 ? 76 :
                                 ((i % 5) == 3 ? 79 :
                                         15))));
     }
     return new String(chars).intern();
 }

}
