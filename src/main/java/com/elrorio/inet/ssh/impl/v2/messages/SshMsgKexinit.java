/*
 * Models the algorithm negotiation message: a cookie, ten name lists, a follow flag and a reserved
 * value. Each list is stored in its encoded byte form. The String[] constructor encodes its arrays
 * through SshNameList.toByteArray and fills the cookie from getRandomCookie, while the byte[]
 * constructor takes every value as given. For each list, a raw getter returns the stored bytes and
 * a List getter decodes them again with SshNameList.toStringArray. getParametersString prints
 * every list through SshNameList.toString, and accept hands the message to a Handler.
 */
package com.elrorio.inet.ssh.impl.v2.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.security.SecureRandom;

public final class SshMsgKexinit extends SshMsg {

    /**
     * Sets the cookie size in bytes used by getRandomCookie. The byte[] constructor never compares
     * a supplied cookie with it and only passes the cookie to Assert.notNull.
     */
    public static final int COOKIE_LENGTH = 16;

    /**
     * Stored without copying, so changes to the caller's array show through getCookie.
     */
    private final byte[] cookie;
    /**
     * Each list field holds encoded bytes, and the String views are derived from them on demand,
     * so the byte form and the string form cannot drift apart.
     */
    private final byte[] kexAlgorithms;
    private final byte[] serverHostKeyAlgorithms;
    /**
     * Algorithm fields come in direction pairs: clientServer for client to server and serverClient
     * for server to client, matching the labels that getParametersString prints.
     */
    private final byte[] clientServerEncryptionAlgorithms;
    private final byte[] serverClientEncryptionAlgorithms;
    private final byte[] clientServerMacAlgorithms;
    private final byte[] serverClientMacAlgorithms;
    private final byte[] clientServerCompressionAlgorithms;
    private final byte[] serverClientCompressionAlgorithms;
    private final byte[] clientServerLanguages;
    private final byte[] serverClientLanguages;
    /**
     * Both constructors pass this through unchanged, and it is printed as
     * first_kex_packet_follows.
     */
    private final boolean firstKexPacketFollows;
    /**
     * Held as a long and stored without any check. Both constructors take it as a parameter
     * instead of fixing its value.
     */
    private final long reserved;

    /**
     * Allocates COOKIE_LENGTH bytes and fills them from a new SecureRandom on each call, so every
     * message built with the String[] constructor gets its own cookie.
     */
    private static byte[] getRandomCookie() {
        byte[] retVal = new byte[COOKIE_LENGTH];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(retVal);
        return retVal;
    }

    /**
     * Takes every field already encoded, including the cookie, and stores each array as passed
     * without copying it or checking its length or list syntax.
     */
    public SshMsgKexinit(Session session, byte[] cookie, byte[] kexAlgorithms, byte[] serverHostKeyAlgorithms,
                         byte[] clientServerEncryptionAlgorithms, byte[] serverClientEncryptionAlgorithms,
                         byte[] clientServerMacAlgorithms, byte[] serverClientMacAlgorithms,
                         byte[] clientServerCompressionAlgorithms, byte[] serverClientCompressionAlgorithms,
                         byte[] clientServerLanguages, byte[] serverClientLanguages, boolean firstKexPacketFollows,
                         long reserved) {
        // Each byte array is checked with Assert.notNull just before it is assigned, in parameter
        // order. The boolean and the long need no check.
        super(session);
        Assert.notNull(cookie);
        this.cookie = cookie;
        Assert.notNull(kexAlgorithms);
        this.kexAlgorithms = kexAlgorithms;
        Assert.notNull(serverHostKeyAlgorithms);
        this.serverHostKeyAlgorithms = serverHostKeyAlgorithms;
        Assert.notNull(clientServerEncryptionAlgorithms);
        this.clientServerEncryptionAlgorithms = clientServerEncryptionAlgorithms;
        Assert.notNull(serverClientEncryptionAlgorithms);
        this.serverClientEncryptionAlgorithms = serverClientEncryptionAlgorithms;
        Assert.notNull(clientServerMacAlgorithms);
        this.clientServerMacAlgorithms = clientServerMacAlgorithms;
        Assert.notNull(serverClientMacAlgorithms);
        this.serverClientMacAlgorithms = serverClientMacAlgorithms;
        Assert.notNull(clientServerCompressionAlgorithms);
        this.clientServerCompressionAlgorithms = clientServerCompressionAlgorithms;
        Assert.notNull(serverClientCompressionAlgorithms);
        this.serverClientCompressionAlgorithms = serverClientCompressionAlgorithms;
        Assert.notNull(clientServerLanguages);
        this.clientServerLanguages = clientServerLanguages;
        Assert.notNull(serverClientLanguages);
        this.serverClientLanguages = serverClientLanguages;
        this.firstKexPacketFollows = firstKexPacketFollows;
        this.reserved = reserved;
    }

    /**
     * Builds a message from plain names. It generates the cookie itself, so callers cannot supply
     * one, and each String[] becomes an encoded list in the same parameter order as the byte[]
     * constructor.
     */
    public SshMsgKexinit(Session session, String[] kexAlgorithms, String[] serverHostKeyAlgorithms, String[] clientServerEncryptionAlgorithms,
                         String[] serverClientEncryptionAlgorithms, String[] clientServerMacAlgorithms, String[] serverClientMacAlgorithms,
                         String[] clientServerCompressionAlgorithms, String[] serverClientCompressionAlgorithms, String[] clientServerLanguages,
                         String[] serverClientLanguages, boolean firstKexPacketFollows, long reserved) {
        // getRandomCookie can run as an argument to this(...) only because it is static. An
        // instance method could not be called here before the object is constructed.
        this(session, getRandomCookie(), SshNameList.toByteArray(kexAlgorithms), SshNameList.toByteArray(serverHostKeyAlgorithms),
             SshNameList.toByteArray(clientServerEncryptionAlgorithms), SshNameList.toByteArray(serverClientEncryptionAlgorithms),
             SshNameList.toByteArray(clientServerMacAlgorithms), SshNameList.toByteArray(serverClientMacAlgorithms), SshNameList.
             toByteArray(clientServerCompressionAlgorithms), SshNameList.toByteArray(serverClientCompressionAlgorithms), SshNameList.
             toByteArray(clientServerLanguages), SshNameList.toByteArray(serverClientLanguages), firstKexPacketFollows, reserved);
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this message.
     */
    public byte[] getCookie() {
        return cookie;
    }

    public byte[] getKexAlgorithms() {
        return kexAlgorithms;
    }

    /**
     * Decodes the stored bytes on every call instead of caching a String[].
     */
    public String[] getKexAlgorithmsList() {
        return SshNameList.toStringArray(kexAlgorithms);
    }

    public byte[] getServerHostKeyAlgorithms() {
        return serverHostKeyAlgorithms;
    }

    public String[] getServerHostKeyAlgorithmsList() {
        return SshNameList.toStringArray(serverHostKeyAlgorithms);
    }

    public byte[] getClientServerEncryptionAlgorithms() {
        return clientServerEncryptionAlgorithms;
    }

    public String[] getClientServerEncryptionAlgorithmsList() {
        return SshNameList.toStringArray(clientServerEncryptionAlgorithms);
    }

    public byte[] getServerClientEncryptionAlgorithms() {
        return serverClientEncryptionAlgorithms;
    }

    public String[] getServerClientEncryptionAlgorithmsList() {
        return SshNameList.toStringArray(serverClientEncryptionAlgorithms);
    }

    public byte[] getClientServerMacAlgorithms() {
        return clientServerMacAlgorithms;
    }

    public String[] getClientServerMacAlgorithmsList() {
        return SshNameList.toStringArray(clientServerMacAlgorithms);
    }

    public byte[] getServerClientMacAlgorithms() {
        return serverClientMacAlgorithms;
    }

    public String[] getServerClientMacAlgorithmsList() {
        return SshNameList.toStringArray(serverClientMacAlgorithms);
    }

    public byte[] getClientServerCompressionAlgorithms() {
        return clientServerCompressionAlgorithms;
    }

    public String[] getClientServerCompressionAlgorithmsList() {
        return SshNameList.toStringArray(clientServerCompressionAlgorithms);
    }

    public byte[] getServerClientCompressionAlgorithms() {
        return serverClientCompressionAlgorithms;
    }

    public String[] getServerClientCompressionAlgorithmsList() {
        return SshNameList.toStringArray(serverClientCompressionAlgorithms);
    }

    public byte[] getClientServerLanguages() {
        return clientServerLanguages;
    }

    public String[] getClientServerLanguagesList() {
        return SshNameList.toStringArray(clientServerLanguages);
    }

    public byte[] getServerClientLanguages() {
        return serverClientLanguages;
    }

    public String[] getServerClientLanguagesList() {
        return SshNameList.toStringArray(serverClientLanguages);
    }

    public boolean isFirstKexPacketFollows() {
        return firstKexPacketFollows;
    }

    public long getReserved() {
        return reserved;
    }

    public String getName() {
        return "SSH_MSG_KEXINIT";
    }

    public String getParametersString() {
        // Lists are shown as text through SshNameList.toString rather than as hex, and the keys
        // follow the field order, for example id=3; kex_algorithms=...;
        // first_kex_packet_follows=false; reserved=0.
        return new java.lang.StringBuffer().append("id=").append(this.id).append("; kex_algorithms=").
                append(SshNameList.toString(this.kexAlgorithms)).append("; server_host_key_algorithms=").
                append(SshNameList.toString(this.serverHostKeyAlgorithms)).append("; encryption_algorithms_client_to_server=").
                append(SshNameList.toString(this.clientServerEncryptionAlgorithms)).append("; encryption_algorithms_server_to_client=").
                append(SshNameList.toString(this.serverClientEncryptionAlgorithms)).append("; mac_algorithms_client_to_server=").
                append(SshNameList.toString(this.clientServerMacAlgorithms)).append("; mac_algorithms_server_to_client=").
                append(SshNameList.toString(this.serverClientMacAlgorithms)).append("; compression_algorithms_client_to_server=").
                append(SshNameList.toString(this.clientServerCompressionAlgorithms)).
                append("; compression_algorithms_server_to_client=").
                append(SshNameList.toString(this.serverClientCompressionAlgorithms)).append("; languages_client_to_server=").
                append(SshNameList.toString(this.clientServerLanguages)).append("; languages_server_to_client=").
                append(SshNameList.toString(this.serverClientLanguages)).append("; first_kex_packet_follows=").
                append(this.firstKexPacketFollows).append("; reserved=").append(this.reserved).toString();
    }

    /**
     * Dispatch needs a handler that implements SshMsgKexinit.Handler, or the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * A handler receives these messages through accept by implementing this interface.
     */
    public interface Handler extends EventHandler {
        void handle(SshMsgKexinit message);
    }
}
