/*
 * Models the key-exchange-init transport message (type 20): a random 16-byte cookie, ten algorithm
 * name lists, a first-packet-follows flag and a reserved uint32. A message is built in one of two
 * ways. An outgoing one comes from the no-argument constructor plus setters. A received one comes
 * from readFrom and the byte-array constructor, which read fields in the same order writeTo emits
 * them. A parsed message keeps its raw bytes in serialized, and writeTo re-emits those bytes
 * verbatim, so setters called after parsing change the getters but not the wire output. accept
 * routes the message to a TransportMessageDispatcher.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

public class SshMsgKexInit extends Message
    implements TransportDispatchable {

    public static final int TYPE = 20;

    /**
     * Fixed cookie size: setCookie rejects any other length, and the parser always reads exactly
     * this many bytes.
     */
    private static final int COOKIE_LENGTH = 16;


    /**
     * Held by reference: setCookie stores the caller's array without copying it, and getCookie
     * hands out that same array.
     */
    private byte[] cookie;

    private SshNameList kexAlgorithms;

    private SshNameList serverHostKeyAlgorithms;

    private SshNameList clientServerEncryptionAlgorithms;

    private SshNameList serverClientEncryptionAlgorithms;

    private SshNameList clientServerMacAlgorithms;

    private SshNameList serverClientMacAlgorithms;

    private SshNameList clientServerCompressionAlgorithms;

    private SshNameList serverClientCompressionAlgorithms;

    private SshNameList clientServerLnguages;

    private SshNameList serverClientLanguages;

    private SshBoolean firstKexPacketFollows;

    /**
     * Held as a long so an unsigned 32-bit value such as 4294967295 fits without turning negative.
     */
    private long reserved;


    // Raw message bytes as received; written back unchanged when present.
    private byte[] serialized = null;


    /**
     * The payload length is taken from in.available(), so the stream must make the whole rest of
     * the message available at this point.
     */
    public static SshMsgKexInit readFrom(InputStream in)
        throws IOException {

        Assert.notNull(in);

        // The type byte has already been consumed, so put it back in front.
        byte[] data = new byte[in.available() + 1];
        // The byte-array constructor expects the type byte first, so it is put back at index 0;
        // with 300 bytes available the array holds 301, data[0] is 20 and bytes 1 to 300 come from
        // the stream.
        data[0] = (byte) TYPE;

        ReadUtil.read(data, 1, data.length - 1, in);

        return new SshMsgKexInit(data);
    }


    /**
     * Builds an outgoing message with a fresh cookie from SecureRandom; the ten name lists start
     * null and must each be set before writeTo, which dereferences every one of them.
     */
    public SshMsgKexInit() {
        super(TYPE);

        cookie = new byte[COOKIE_LENGTH];
        new SecureRandom().nextBytes(cookie);
        firstKexPacketFollows = SshBoolean.FALSE;
        reserved = 0;
    }

    /**
     * Parses a full message whose first byte is the type and keeps bytes as serialized so writeTo
     * reproduces them exactly; the array is referenced, not copied, so later changes to it alter
     * what is written.
     */
    public SshMsgKexInit(byte [] bytes) throws IOException {
        super(TYPE);

        serialized = bytes;

        ByteArrayInputStream bin = new ByteArrayInputStream(serialized);
        // Skips the type byte; its value is not checked against TYPE.
        SshByte.readIntFrom(bin);
        // Fields are read strictly in wire order, and each setter applies its null or length check
        // as it goes.
        setCookie(ReadUtil.read(COOKIE_LENGTH, bin));
        setKexAlgorithms(SshNameList.readFrom(bin));
        setServerHostKeyAlgorithms(SshNameList.readFrom(bin));
        setClientServerEncryptionAlgorithms(SshNameList.readFrom(bin));
        setServerClientEncryptionAlgorithms(SshNameList.readFrom(bin));
        setClientServerMacAlgorithms(SshNameList.readFrom(bin));
        setServerClientMacAlgorithms(SshNameList.readFrom(bin));
        setClientServerCompressionAlgorithms(SshNameList.readFrom(bin));
        setServerClientCompressionAlgorithms(SshNameList.readFrom(bin));
        setClientServerLnguages(SshNameList.readFrom(bin));
        setServerClientLanguages(SshNameList.readFrom(bin));
        setFirstKexPacketFollows(SshBoolean.readFrom(bin));
        setReserved(SshUint32.readLongFrom(bin));
    }


    public byte[] getCookie() {
        return cookie;
    }

    public void setCookie(byte[] cookie) {
        Assert.notNull(cookie);
        // A 15- or 17-byte array fails here.
        Assert.isTrue(cookie.length == COOKIE_LENGTH,
                "bad cookie length: " + cookie.length);
        this.cookie = cookie;
    }

    public SshNameList getKexAlgorithms() {
        return kexAlgorithms;
    }

    /**
     * Every name-list setter rejects null, so a list that has been set is never null.
     */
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
        return clientServerLnguages;
    }

    public void setClientServerLnguages(SshNameList clientServerLnguages) {
        Assert.notNull(clientServerLnguages);
        this.clientServerLnguages = clientServerLnguages;
    }

    public SshNameList getServerClientLanguages() {
        return serverClientLanguages;
    }

    public void setServerClientLanguages(SshNameList serverClientLanguages) {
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

    /**
     * No range check: negative values or values above 4294967295 are stored as given and passed
     * straight to SshUint32.writeLongTo.
     */
    public void setReserved(long reserved) {
        this.reserved = reserved;
    }








    /**
     * When serialized is set, exactly those bytes, type byte included, are written and the fields
     * are ignored; otherwise the message is encoded field by field.
     */
    public void writeTo(OutputStream out) throws IOException {
        if (serialized != null) {
            out.write(serialized);
        }

        else {
            // Writes the inherited Message part first, then the payload in the same order the
            // byte-array constructor reads it, so that constructor can parse this output back.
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
            clientServerLnguages.writeTo(out);
            serverClientLanguages.writeTo(out);
            firstKexPacketFollows.writeTo(out);
            SshUint32.writeLongTo(reserved, out);
        }
    }


    /**
     * Double dispatch: hands this message to the dispatcher's KEXINIT handler and returns whatever
     * that handler returns.
     */
    public boolean accept(TransportMessageDispatcher dispatcher) {
        return dispatcher.onSshMsgKexInit(this);
    }


    /**
     * Lists each negotiated field; the cookie and the raw bytes are left out.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SSH_MSG_KEXINIT");
        buf.append(", kex algorithms: ").append(kexAlgorithms);
        buf.append(", server host key algorithms: ").append(
            serverHostKeyAlgorithms);
        buf.append(", client-server encryption algorithms: ").append(
            clientServerEncryptionAlgorithms);
        buf.append(", server-client encryption algorithms: ").append(
            serverClientEncryptionAlgorithms);
        buf.append(", client-server mac algorithms: ").append(
            clientServerMacAlgorithms);
        buf.append(", server-client mac algorithms: ").append(
            serverClientMacAlgorithms);
        buf.append(", client-server compression algorithms: ").append(
            clientServerCompressionAlgorithms);
        buf.append(", server-client compression algorithms: ").append(
            serverClientCompressionAlgorithms);
        buf.append(", client-server languages: ").append(clientServerLnguages);
        buf.append(", server-client languages: ").append(serverClientLanguages);
        buf.append(", first kex packet follows: ").append(
            firstKexPacketFollows);
        buf.append(", reserved: ").append(reserved);
        return buf.toString();
    }
}
