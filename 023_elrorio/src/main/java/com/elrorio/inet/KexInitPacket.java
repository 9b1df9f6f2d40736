package com.elrorio.inet;

import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.d.LineReader2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import com.elrorio.inet.ssh.util.ReadUtil;

public class KexInitPacket extends Message implements MessageFilter {

    public static final int messageId = 20;
    private static final int cookieSize = 16;

    private byte[] cookie;
    private SshNameList kexAlgorithms;
    private SshNameList serverHostKeyAlgorithms;
    private SshNameList clientServerEncryptionAlgorithms;
    private SshNameList serverClientEncryptionAlgorithms;
    private SshNameList clientServerMacAlgorithms;
    private SshNameList serverClientMacAlgorithms;
    private SshNameList clientServerCompressionAlgorithms;
    private SshNameList serverClientCompressionAlgorithms;
    private SshNameList clientServerLanguages;
    private SshNameList serverClientLanguages;
    private BooleanFlag firstKexPacketFollows;
    private long reserved;

    private byte[] rawBytes = null;
    public static boolean writeRawFlag = false;

    private static final String[] strings = { decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")) };

    public static KexInitPacket readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        byte[] dataBuffer = new byte[in.available() + 1];
        dataBuffer[0] = (byte) messageId;

        ReadUtil.read(dataBuffer, 1, dataBuffer.length - 1, in);
        return new KexInitPacket(dataBuffer);
    }

    public KexInitPacket() {
        super(0x14);
        this.cookie = new byte[16];

        SecureRandom random = new SecureRandom();
        random.nextBytes(this.cookie);
        this.firstKexPacketFollows = BooleanFlag.FALSE;
        this.reserved = 0L;
    }

    public KexInitPacket(byte[] rawData) throws IOException {
        super(0x14);

        boolean isWriteRawMode = writeRawFlag;

        rawBytes = rawData;

        ByteArrayInputStream reader = new ByteArrayInputStream(rawData);

        // skips the message id byte
        UnsignedByte.readUnsignedByte(reader);

        setCookie(ReadUtil.read(16, reader));
        setKexAlgorithms(SshNameList.readFrom(reader));
        setServerHostKeyAlgorithms(SshNameList.readFrom(reader));
        setClientServerEncryptionAlgorithms(SshNameList.readFrom(reader));
        setServerClientEncryptionAlgorithms(SshNameList.readFrom(reader));
        setClientServerMacAlgorithms(SshNameList.readFrom(reader));
        setServerClientMacAlgorithms(SshNameList.readFrom(reader));
        setClientServerCompressionAlgorithms(SshNameList.readFrom(reader));
        setServerClientCompressionAlgorithms(SshNameList.readFrom(reader));
        setClientServerLnguages(SshNameList.readFrom(reader));
        setServerClientLanguages(SshNameList.readFrom(reader));
        setFirstKexPacketFollows(BooleanFlag.read(reader));
        setReserved(UInt32.readUInt32(reader));

        if (AbstractEvent.count != 0) {
            writeRawFlag = (!isWriteRawMode);
        }
    }

    public byte[] getCookie() {
        return cookie;
    }

    public void setCookie(byte[] cookie) {
        Assert.notNull(cookie);
        Assert.isTrue(cookie.length == 16, strings[0] + cookie.length);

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

    public void setServerHostKeyAlgorithms(SshNameList serverHostKeyAlgorithms) {
        Assert.notNull(serverHostKeyAlgorithms);

        this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
    }

    public SshNameList getClientServerEncryptionAlgorithms() {
        return clientServerEncryptionAlgorithms;
    }

    public void setClientServerEncryptionAlgorithms(SshNameList clientServerEncryptionAlgorithms) {
        Assert.notNull(clientServerEncryptionAlgorithms);

        this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;
    }

    public SshNameList getServerClientEncryptionAlgorithms() {
        return serverClientEncryptionAlgorithms;
    }

    public void setServerClientEncryptionAlgorithms(SshNameList serverClientEncryptionAlgorithms) {
        Assert.notNull(serverClientEncryptionAlgorithms);

        this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;
    }

    public SshNameList getClientServerMacAlgorithms() {
        return clientServerMacAlgorithms;
    }

    public void setClientServerMacAlgorithms(SshNameList clientServerMacAlgorithms) {
        Assert.notNull(clientServerMacAlgorithms);

        this.clientServerMacAlgorithms = clientServerMacAlgorithms;
    }

    public SshNameList getServerClientMacAlgorithms() {
        return serverClientMacAlgorithms;
    }

    public void setServerClientMacAlgorithms(SshNameList serverClientMacAlgorithms) {
        Assert.notNull(serverClientMacAlgorithms);

        this.serverClientMacAlgorithms = serverClientMacAlgorithms;
    }

    public SshNameList getClientServerCompressionAlgorithms() {
        return clientServerCompressionAlgorithms;
    }

    public void setClientServerCompressionAlgorithms(SshNameList clientServerCompressionAlgorithms) {
        Assert.notNull(clientServerCompressionAlgorithms);

        this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;
    }

    public SshNameList getServerClientCompressionAlgorithms() {
        return serverClientCompressionAlgorithms;
    }

    public void setServerClientCompressionAlgorithms(SshNameList serverClientCompressionAlgorithms) {
        Assert.notNull(serverClientCompressionAlgorithms);

        this.serverClientCompressionAlgorithms = serverClientCompressionAlgorithms;
    }

    public SshNameList getClientServerLnguages() {
        return clientServerLanguages;
    }

    public void setClientServerLnguages(SshNameList clientServerLanguages) {
        Assert.notNull(clientServerLanguages);

        this.clientServerLanguages = clientServerLanguages;
    }

    public SshNameList getServerClientLanguages() {
        return serverClientLanguages;
    }

    public void setServerClientLanguages(SshNameList serverClientLanguages) {
        Assert.notNull(serverClientLanguages);

        this.serverClientLanguages = serverClientLanguages;
    }

    public BooleanFlag getFirstKexPacketFollows() {
        return firstKexPacketFollows;
    }

    public void setFirstKexPacketFollows(BooleanFlag firstKexPacketFollows) {
        Assert.notNull(firstKexPacketFollows);

        this.firstKexPacketFollows = firstKexPacketFollows;
    }

    public long getReserved() {
        return reserved;
    }

    public void setReserved(long reserved) {
        this.reserved = reserved;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (rawBytes != null) {
            out.write(rawBytes);

            if (!writeRawFlag) {
                return;
            }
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

        firstKexPacketFollows.write(out);
        UInt32.writeUInt32(reserved, out);
    }

    public boolean accept(PacketVisitor packetVisitor) {
        return packetVisitor.visit(this);
    }

    @Override
    public String toString() {
        boolean isWriteRawMode = writeRawFlag;

        StringBuffer result = new StringBuffer();

        result.append(strings[8]);
        result.append(strings[3]).append(kexAlgorithms);
        result.append(strings[6]).append(serverHostKeyAlgorithms);
        result.append(strings[12]).append(clientServerEncryptionAlgorithms);
        result.append(strings[5]).append(serverClientEncryptionAlgorithms);
        result.append(strings[2]).append(clientServerMacAlgorithms);
        result.append(strings[13]).append(serverClientMacAlgorithms);
        result.append(strings[9]).append(clientServerCompressionAlgorithms);
        result.append(strings[11]).append(serverClientCompressionAlgorithms);
        result.append(strings[1]).append(clientServerLanguages);
        result.append(strings[7]).append(serverClientLanguages);
        result.append(strings[10]).append(firstKexPacketFollows);
        result.append(strings[4]).append(reserved);

        String temp = result.toString();

        if (isWriteRawMode) {
            AbstractEvent.count += 1;
        }

        return temp;
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\006';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            int secret = 0;
            switch (i % 5) {
                case 0:
                    secret = 7;
                    break;
                case 1:
                    secret = 37;
                    break;
                case 2:
                    secret = 79;
                    break;
                case 3:
                    secret = 121;
                    break;
                default:
                    secret = 6;
                    break;
            }
            chars[i] ^= secret;
        }
        return new String(chars).intern();
    }
}
