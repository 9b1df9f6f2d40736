/*
 * Represents an SSH_MSG_KEXINIT message: a cookie, ten algorithm and language name-lists, the
 * first-kex-packet-follows flag and a reserved number. Each name-list is kept in its encoded byte
 * form. The String[] constructor builds those bytes with SshNameList.toByteArray and draws a fresh
 * random cookie, while each *List getter decodes them back with SshNameList.toStringArray on every
 * call. getParametersString shows every list through SshNameList.toString but not the cookie, and
 * accept dispatches to the nested Handler.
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
    * Cookie size in bytes; getRandomCookie allocates the same 16 bytes, and the byte[] constructor
    * checks only that a cookie is non-null, not its length.
    */
   public static final int COOKIE_LENGTH = 16;
   private final byte[] cookie;
   /**
    * Encoded name-lists, in the order the constructors take them and getParametersString prints
    * them; each is non-null and shared with whoever passed it in.
    */
   private final byte[] kexAlgorithms;
   private final byte[] serverHostKeyAlgorithms;
   /**
    * Each direction has its own list: clientServer fields cover traffic from client to server and
    * serverClient fields the reverse, as the labels in getParametersString show.
    */
   private final byte[] clientServerEncryptionAlgorithms;
   private final byte[] serverClientEncryptionAlgorithms;
   /**
    * MAC algorithm lists per direction, decoded by the matching *List getters.
    */
   private final byte[] clientServerMacAlgorithms;
   private final byte[] serverClientMacAlgorithms;
   /**
    * Compression lists, handled like the encryption and MAC lists.
    */
   private final byte[] clientServerCompressionAlgorithms;
   private final byte[] serverClientCompressionAlgorithms;
   /**
    * Language lists per direction; like the others, they must be non-null arrays.
    */
   private final byte[] clientServerLanguages;
   private final byte[] serverClientLanguages;
   /**
    * Stored as given; nothing in this class acts on the flag.
    */
   private final boolean firstKexPacketFollows;
   /**
    * Passed through unchanged and printed by getParametersString; no range check applies.
    */
   private final long reserved;

   /**
    * Fills a new 16-byte array from a new SecureRandom instance, so every call yields an
    * independent cookie.
    */
   private static byte[] getRandomCookie() {
      byte[] cookie = new byte[16];
      (new SecureRandom()).nextBytes(cookie);
      return cookie;
   }

   /**
    * Checks each array for null in field order and stores it by reference, without copying;
    * firstKexPacketFollows and reserved accept any value, and the cookie length is not checked.
    */
   @SuppressWarnings("AssignmentOrReturnOfFieldWithMutableType")
   public SshMsgKexinit(Session session, byte[] cookie, byte[] kexAlgorithms, byte[] serverHostKeyAlgorithms, byte[] clientServerEncryptionAlgorithms, byte[] serverClientEncryptionAlgorithms, byte[] clientServerMacAlgorithms, byte[] serverClientMacAlgorithms, byte[] clientServerCompressionAlgorithms, byte[] serverClientCompressionAlgorithms, byte[] clientServerLanguages, byte[] serverClientLanguages, boolean firstKexPacketFollows, long reserved) {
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
    * Encodes each String[] into name-list bytes with SshNameList.toByteArray and supplies a fresh
    * random cookie before delegating, so two instances built from the same lists still differ in
    * their cookie.
    */
   public SshMsgKexinit(Session session, String[] kexAlgorithms, String[] serverHostKeyAlgorithms, String[] clientServerEncryptionAlgorithms, String[] serverClientEncryptionAlgorithms, String[] clientServerMacAlgorithms, String[] serverClientMacAlgorithms, String[] clientServerCompressionAlgorithms, String[] serverClientCompressionAlgorithms, String[] clientServerLanguages, String[] serverClientLanguages, boolean firstKexPacketFollows, long reserved) {
      this(session, getRandomCookie(), SshNameList.toByteArray(kexAlgorithms), SshNameList.toByteArray(serverHostKeyAlgorithms), SshNameList.toByteArray(clientServerEncryptionAlgorithms), SshNameList.toByteArray(serverClientEncryptionAlgorithms), SshNameList.toByteArray(clientServerMacAlgorithms), SshNameList.toByteArray(serverClientMacAlgorithms), SshNameList.toByteArray(clientServerCompressionAlgorithms), SshNameList.toByteArray(serverClientCompressionAlgorithms), SshNameList.toByteArray(clientServerLanguages), SshNameList.toByteArray(serverClientLanguages), firstKexPacketFollows, reserved);
   }

   /**
    * Returns the stored array itself, so changing it changes the message.
    */
   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getCookie() {
      return cookie;
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getKexAlgorithms() {
      return kexAlgorithms;
   }

   /**
    * Decodes the stored bytes again with SshNameList.toStringArray each time it is called.
    */
   public String[] getKexAlgorithmsList() {
      return SshNameList.toStringArray(kexAlgorithms);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getServerHostKeyAlgorithms() {
      return serverHostKeyAlgorithms;
   }

   /**
    * Same decode-on-demand as getKexAlgorithmsList, applied to the host key algorithm list.
    */
   public String[] getServerHostKeyAlgorithmsList() {
      return SshNameList.toStringArray(serverHostKeyAlgorithms);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getClientServerEncryptionAlgorithms() {
      return clientServerEncryptionAlgorithms;
   }

   public String[] getClientServerEncryptionAlgorithmsList() {
      return SshNameList.toStringArray(clientServerEncryptionAlgorithms);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getServerClientEncryptionAlgorithms() {
      return serverClientEncryptionAlgorithms;
   }

   public String[] getServerClientEncryptionAlgorithmsList() {
      return SshNameList.toStringArray(serverClientEncryptionAlgorithms);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getClientServerMacAlgorithms() {
      return clientServerMacAlgorithms;
   }

   public String[] getClientServerMacAlgorithmsList() {
      return SshNameList.toStringArray(clientServerMacAlgorithms);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getServerClientMacAlgorithms() {
      return serverClientMacAlgorithms;
   }

   public String[] getServerClientMacAlgorithmsList() {
      return SshNameList.toStringArray(serverClientMacAlgorithms);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getClientServerCompressionAlgorithms() {
      return clientServerCompressionAlgorithms;
   }

   public String[] getClientServerCompressionAlgorithmsList() {
      return SshNameList.toStringArray(clientServerCompressionAlgorithms);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getServerClientCompressionAlgorithms() {
      return serverClientCompressionAlgorithms;
   }

   public String[] getServerClientCompressionAlgorithmsList() {
      return SshNameList.toStringArray(serverClientCompressionAlgorithms);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getClientServerLanguages() {
      return clientServerLanguages;
   }

   public String[] getClientServerLanguagesList() {
      return SshNameList.toStringArray(clientServerLanguages);
   }

   @SuppressWarnings("ReturnOfCollectionOrArrayField")
   public byte[] getServerClientLanguages() {
      return serverClientLanguages;
   }

   public String[] getServerClientLanguagesList() {
      return SshNameList.toStringArray(serverClientLanguages);
   }

   public boolean isFirstKexPacketFollows() {
      return firstKexPacketFollows;
   }

   /**
    * Returns the reserved value exactly as constructed; the String[] constructor also passes it
    * through unchanged.
    */
   public long getReserved() {
      return reserved;
   }

   @Override
   public String getName() {
      return "SSH_MSG_KEXINIT";
   }

   @Override
   public String getParametersString() {
      // Builds one line of key=value pairs in field order, with each list rendered by
      // SshNameList.toString; the cookie does not appear.
      return "id=" + id + "; kex_algorithms=" + SshNameList.toString(kexAlgorithms) + "; server_host_key_algorithms=" + SshNameList.toString(serverHostKeyAlgorithms) + "; encryption_algorithms_client_to_server=" + SshNameList.toString(clientServerEncryptionAlgorithms) + "; encryption_algorithms_server_to_client=" + SshNameList.toString(serverClientEncryptionAlgorithms) + "; mac_algorithms_client_to_server=" + SshNameList.toString(clientServerMacAlgorithms) + "; mac_algorithms_server_to_client=" + SshNameList.toString(serverClientMacAlgorithms) + "; compression_algorithms_client_to_server=" + SshNameList.toString(clientServerCompressionAlgorithms) + "; compression_algorithms_server_to_client=" + SshNameList.toString(serverClientCompressionAlgorithms) + "; languages_client_to_server=" + SshNameList.toString(clientServerLanguages) + "; languages_server_to_client=" + SshNameList.toString(serverClientLanguages) + "; first_kex_packet_follows=" + firstKexPacketFollows + "; reserved=" + reserved;
   }

   /**
    * Casts to SshMsgKexinit.Handler, so an event handler of another type throws
    * ClassCastException.
    */
   @Override
   protected void accept(EventHandler handler) {
      ((SshMsgKexinit.Handler)handler).handle(this);
   }

   public interface Handler extends EventHandler {
      void handle(SshMsgKexinit msg);
   }
}
