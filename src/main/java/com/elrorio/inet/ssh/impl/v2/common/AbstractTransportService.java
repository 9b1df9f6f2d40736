/*
 * Runs the SSH version 2 transport layer for a session: it serves send and receive requests
 * through the session's MessageChannel, drives key exchange, and handles disconnect, debug, ignore
 * and unknown messages. All per-session state lives in session options, so one instance can serve
 * many sessions once initMessageChannel and bindSessionEvents have run for each. A key exchange
 * goes from KEXINIT (either side may start) through algorithm choice by the subclass and binding
 * of the chosen host-key and kex services. A KeyExchangeFinishedEvent then sends NEWKEYS and
 * installs the outgoing algorithms, and the peer's NEWKEYS installs the incoming ones. While the
 * exchange runs, messages not listed in transportLevelMessages are queued and flushed after the
 * peer's NEWKEYS.
 */
package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageReceivedEvent;
import com.elrorio.inet.protocol.MessageSentEvent;
import com.elrorio.inet.protocol.ReceiveMessageRequest;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionService;
import com.elrorio.inet.ssh.impl.common.AlgorithmMap;
import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.inet.ssh.impl.common.Compression;
import com.elrorio.inet.ssh.impl.common.CompressionFactory;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.inet.ssh.impl.common.SshMsg;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.common.StartKeyExchangeRequest;
import com.elrorio.inet.ssh.impl.common.StartProtocolVersionRequest;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgDebugAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgDisconnectAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgIgnoreAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexinitAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgNewkeysAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgUnimplementedAssembler;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDebug;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgKexinit;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgNewkeys;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.impl.v2.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.util.Buffer;
import com.elrorio.util.BufferOutputStream;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTransportService extends AbstractService implements
                                                                      StartProtocolVersionRequest.Handler,
                                                                      StartKeyExchangeRequest.Handler,
                                                                      SshMsgKexinit.Handler,
                                                                      SshMsgNewkeys.Handler,
                                                                      KeyExchangeFinishedEvent.Handler,
                                                                      SendMessageRequest.Handler,
                                                                      ReceiveMessageRequest.Handler,
                                                                      SshMsgDebug.Handler,
                                                                      SshMsgDisconnect.Handler,
                                                                      SshMsgIgnore.Handler,
                                                                      SshMsgUnknown.Handler,
                                                                      InvalidMacEvent.Handler
{
   //~ Static fields/initializers ---------------------------------------------------------------------------------------------------------------------

   protected static final int MAJOR_VERSION = 2;
   protected static final int MINOR_VERSION = 0;
   /**
    * Session option keys. This class removes the kex-in-progress flag, both kexinit messages,
    * SHARED_SECRET, EXCHANGE_HASH and HASH when NEWKEYS arrives, but never removes SESSION_ID.
    */
   protected static final String MESSAGE_CHANNEL = "message.channel";
   protected static final String KEX_INPROGRESS = "kex.inprogress";
   protected static final String LOCAL_KEXINIT_MESSAGE = "kex.init.message.local";
   protected static final String REMOTE_KEXINIT_MESSAGE = "kex.init.message.remote";
   protected static final String KEX = "algorithm.kex";
   protected static final String SERVER_HOST_KEY_ALGORITHM = "algorithm.host.key";
   protected static final String CLIENT_SERVER_ENCRYPTION = "algorithm.encryption.cs";
   protected static final String SERVER_CLIENT_ENCRYPTION = "algorithm.encryption.sc";
   protected static final String CLIENT_SERVER_MAC = "algorithm.mac.cs";
   protected static final String SERVER_CLIENT_MAC = "algorithm.mac.sc";
   protected static final String CLIENT_SERVER_COMPRESSION = "algorithm.compression.cs";
   protected static final String SERVER_CLIENT_COMPRESSION = "algorithm.compression.sc";
   protected static final String CLIENT_SERVER_LANGUAGE = "lang.cs";
   protected static final String SERVER_CLIENT_LANGUAGE = "lang.sc";
   protected static final String SHARED_SECRET = "shared.secret";
   protected static final String EXCHANGE_HASH = "exchange.hash";
   protected static final String SESSION_ID = "id";
   protected static final String HASH = "hash";
   protected static final String BUFFERED_MESSAGES = "buffered.messages";
   /**
    * Letters mixed into createKey, one per derived key, so each direction and purpose gets a
    * different key from the same shared secret and exchange hash.
    */
   protected static final char CLIENT_SERVER_IV = 'A';
   protected static final char SERVER_CLIENT_IV = 'B';
   protected static final char CLIENT_SERVER_EK = 'C';
   protected static final char SERVER_CLIENT_EK = 'D';
   protected static final char CLIENT_SERVER_IK = 'E';
   protected static final char SERVER_CLIENT_IK = 'F';
   /**
    * One static array of assemblers is shared by every instance and every session.
    */
   protected static final SshMsgAssembler[] ASSEMBLERS =
      {new SshMsgKexinitAssembler(), new SshMsgNewkeysAssembler(), new SshMsgDisconnectAssembler(), new SshMsgDebugAssembler(), new SshMsgIgnoreAssembler(), new SshMsgUnimplementedAssembler()};

   //~ Instance fields --------------------------------------------------------------------------------------------------------------------------------

   protected final AlgorithmMap kexServices;
   protected final AlgorithmMap keyServices;
   protected final AlgorithmMap ciphers;
   protected final AlgorithmMap compressions;
   protected final AlgorithmMap macs;
   protected final List languages;
   /**
    * Message classes that are written at once even while a key exchange is in progress; all other
    * messages are buffered during it.
    */
   protected final List transportLevelMessages;
   protected final Logger logger;

   //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------

   public AbstractTransportService(Class[] transportLevelMessages)
   {
      kexServices = new AlgorithmMap();
      keyServices = new AlgorithmMap();
      ciphers = new AlgorithmMap();
      compressions = new AlgorithmMap();
      macs = new AlgorithmMap();
      languages = new ArrayList();

      // Arrays.asList gives a fixed-size view backed by the caller's array, so later changes to
      // that array show through here.
      this.transportLevelMessages = Arrays.asList(transportLevelMessages);

      logger = Logger.getLogger("elrorio.inet.ssh");
   }

   //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------

   public String[] getKexSequence()
   {
      // The returned order is the preference order sent in KEXINIT.
      return kexServices.getKeys();
   }

   public void setKexSequence(String[] sequence)
   {
      kexServices.setKeysOrder(sequence);
   }

   public void addKexService(String name, SessionService service)
   {
      kexServices.put(name, service);
   }

   public void removeKexService(String name)
   {
      kexServices.remove(name);
   }

   public String[] getKeySequence()
   {
      return keyServices.getKeys();
   }

   public void setKeySequence(String[] sequence)
   {
      keyServices.setKeysOrder(sequence);
   }

   public void addKeyService(String name, SessionService service)
   {
      keyServices.put(name, service);
   }

   public void removeKeyService(String name)
   {
      keyServices.remove(name);
   }

   public String[] getCipherSequence()
   {
      return ciphers.getKeys();
   }

   public void setCipherSequence(String[] sequence)
   {
      ciphers.setKeysOrder(sequence);
   }

   public void addCipher(String name, CipherFactory cipherFactory)
   {
      ciphers.put(name, cipherFactory);
   }

   public void removeCipher(String name)
   {
      ciphers.remove(name);
   }

   public String[] getCompressionSequence()
   {
      return compressions.getKeys();
   }

   public void setCompressionSequence(String[] sequence)
   {
      compressions.setKeysOrder(sequence);
   }

   public void addCompression(String name, CompressionFactory factory)
   {
      compressions.put(name, factory);
   }

   public void removeCompression(String name)
   {
      compressions.remove(name);
   }

   public String[] getMacSequence()
   {
      return macs.getKeys();
   }

   public void setMacSequence(String[] sequence)
   {
      macs.setKeysOrder(sequence);
   }

   public void addMac(String name, MacFactory factory)
   {
      macs.put(name, factory);
   }

   public void removeMac(String name)
   {
      macs.remove(name);
   }

   public String[] getLanguageSequence()
   {
      return (String[]) languages.toArray(new String[languages.size()]);
   }

   public void setLanguageSequence(String[] languages)
   {
      // The field is final, so its contents are replaced rather than the list itself; the
      // parameter shadows it, hence this.languages.
      this.languages.clear();
      this.languages.addAll(Arrays.asList(languages));
   }

   public void handle(SendMessageRequest request)
   {
      Session session = request.getSession();

      try
      {
         synchronized (session)
         {
            // While a key exchange is in progress, only transport-level messages go out at once;
            // anything else waits in BUFFERED_MESSAGES until the peer's NEWKEYS arrives.
            if ((session.getOption(KEX_INPROGRESS) != null) && !transportLevelMessages.contains(request.getMessage().getClass()))
            {
               bufferMessage(request.getMessage());
            }
            else
            {
               ((MessageChannel) session.getOption(MESSAGE_CHANNEL)).writeMessage((SshMsg) request.getMessage());
               // The sent event fires only after writeMessage returns without an exception.
               new MessageSentEvent(session, request.getMessage()).fire();
            }
         }
      }
      catch (Throwable throwable)
      {
         logger.log(Level.INFO, "Error sending SSH message.", throwable);
         // Any failure while writing, including a missing channel option, closes the whole
         // session.
         session.close();
      }
      finally
      {
         // The request is marked handled even when sending failed or the message was buffered.
         request.setHandled();
      }
   }

   public void handle(ReceiveMessageRequest request)
   {
      Session session = request.getSession();

      try
      {
         // Blocks on the session's channel. The received event fires before the message is handed
         // back to the request.
         SshMsg message = ((MessageChannel) session.getOption(MESSAGE_CHANNEL)).readMessage(session);

         new MessageReceivedEvent(session, message).fire();

         request.setMessage(message);
      }
      catch (Throwable throwable)
      {
         logger.log(Level.INFO, "Error receiving SSH message.", throwable);
         // A read failure closes the session, and the request then gets no message.
         session.close();
      }
   }

   public void handle(InvalidMacEvent event)
   {
      Session session = event.getSession();

      logger.log(Level.WARNING, "Invalid incoming MAC.");
      // A MAC mismatch on incoming data is treated as fatal to the session.
      session.close();
   }

   public void handle(StartKeyExchangeRequest request)
   {
      Session session = request.getSession();

      // A new exchange starts only if none is running and no local KEXINIT is still pending.
      // Repeated start requests therefore send just one KEXINIT.
      if ((session.getOption(KEX_INPROGRESS) == null) && (session.getOption(LOCAL_KEXINIT_MESSAGE) == null))
      {
         startKeyExchange(session);
      }

      request.setHandled();
   }

   public void handle(SshMsgKexinit message)
   {
      Session session = message.getSession();

      synchronized (session)
      {
         // A second KEXINIT before the current exchange has finished is answered by disconnecting.
         if (session.getOption(KEX_INPROGRESS) != null)
         {
            disconnect(session, 2, "Protocol error.");
            message.setHandled();

            return;
         }

         // In this class the in-progress flag is set only here, so buffering of outgoing messages
         // begins when the peer's KEXINIT arrives, even when the local side started the exchange.
         session.setOption(KEX_INPROGRESS, Boolean.TRUE);
         session.setOption(BUFFERED_MESSAGES, new LinkedList());
         session.setOption(REMOTE_KEXINIT_MESSAGE, message);
         // The peer's KEXINIT is also kept as raw bytes in the same form that getMessageBytes
         // produces for the local one.
         TransportOptions.setRemoteKexinitMessage(session, getMessageBytes(message));

         // If the peer started the exchange, the local KEXINIT is sent now so that both sides have
         // exchanged one.
         if (session.getOption(LOCAL_KEXINIT_MESSAGE) == null)
         {
            startKeyExchange(session);
         }
      }

      try
      {
         // The subclass must store the chosen algorithm names under KEX, SERVER_HOST_KEY_ALGORITHM
         // and the other option keys; the two lookups below depend on them. This runs outside the
         // session lock.
         computeAlgorithms(session);

         ((SessionService) keyServices.get((String) session.getOption(SERVER_HOST_KEY_ALGORITHM))).bind(session);

         ((SessionService) kexServices.get((String) session.getOption(KEX))).bind(session);
      }
      catch (Exception e)
      {
         logger.log(Level.WARNING, "Error exchanging keys.", e);
         // Any failure, including no common algorithm or an unknown service name, ends the
         // session.
         disconnect(session, 3, "No common algorithms.");
      }
      finally
      {
         message.setHandled();
      }
   }

   public void handle(SshMsgNewkeys message)
   {
      Session session = message.getSession();

      // A NEWKEYS that arrives when no exchange is running is a protocol error.
      if (session.getOption(KEX_INPROGRESS) == null)
      {
         disconnect(session, 2, "Protocol error.");
         message.setHandled();

         return;
      }

      try
      {
         // Incoming algorithms are built before the exchange state is removed below, because key
         // derivation reads SHARED_SECRET, EXCHANGE_HASH and HASH.
         Cipher inCipher = createIncomingCipher(session);
         Mac inMac = createIncomingMac(session);
         Compression inCompression = createIncomingCompression(session);

         MessageChannel messageChannel = (MessageChannel) session.getOption(MESSAGE_CHANNEL);

         // From here on, incoming data is decrypted and checked with the new keys.
         messageChannel.setIncomingCipher(inCipher);
         messageChannel.setIncomingMac(inMac);
         messageChannel.setIncomingCompression(inCompression);

         synchronized (session)
         {
            // The in-progress flag is removed before the flush, so the re-sent buffered messages
            // pass straight through handle(SendMessageRequest) instead of being queued again.
            session.removeOption(KEX_INPROGRESS);
            session.removeOption(LOCAL_KEXINIT_MESSAGE);
            session.removeOption(REMOTE_KEXINIT_MESSAGE);
            session.removeOption(SHARED_SECRET);
            session.removeOption(EXCHANGE_HASH);
            session.removeOption(HASH);

            sendBufferedMessages(session);
         }
      }
      catch (Exception e)
      {
         logger.log(Level.WARNING, "Error creating incoming algorithms.", e);
         disconnect(session, 11, "Application error.");
      }
      finally
      {
         message.setHandled();
      }
   }

   public void handle(KeyExchangeFinishedEvent event)
   {
      Session session = event.getSession();

      // The event is ignored when no exchange is in progress.
      if (session.getOption(KEX_INPROGRESS) == null)
      {
         return;
      }

      try
      {
         // The first exchange hash becomes the session id and stays fixed across later re-keys.
         if (session.getOption(SESSION_ID) == null)
         {
            session.setOption(SESSION_ID, event.getExchangeHash());
            TransportOptions.setSessionId(session, event.getExchangeHash());
         }

         // These values are kept only until the peer's NEWKEYS, for the createKey calls made by
         // the cipher, MAC and compression factories of the subclass.
         session.setOption(SHARED_SECRET, event.getSharedSecret());
         session.setOption(EXCHANGE_HASH, event.getExchangeHash());
         session.setOption(HASH, event.getHash());

         // All outgoing algorithms are built before anything is sent, so a failure here
         // disconnects without sending NEWKEYS.
         Cipher outCipher = createOutgoingCipher(session);
         Mac outMac = createOutgoingMac(session);
         Compression outCompression = createOutgoingCompression(session);

         // NEWKEYS is sent before the outgoing algorithms are installed, so it goes out under the
         // old keys and every later message uses the new ones.
         new SshMsgNewkeys(session).send();

         MessageChannel messageChannel = (MessageChannel) session.getOption(MESSAGE_CHANNEL);

         messageChannel.setOutgoingCipher(outCipher);
         messageChannel.setOutgoingMac(outMac);
         messageChannel.setOutgoingCompression(outCompression);
      }
      catch (Exception e)
      {
         logger.log(Level.WARNING, "Error creating outgoing algorithms.", e);
         disconnect(session, 11, "Application error.");
      }
   }

   public void handle(SshMsgDebug message)
   {
      message.setHandled();
   }

   public void handle(SshMsgDisconnect message)
   {
      message.getSession().close();
      message.setHandled();
   }

   public void handle(SshMsgIgnore message)
   {
      message.setHandled();
   }

   public void handle(SshMsgUnknown message)
   {
      Session session = message.getSession();

      // Any message type with no assembler is answered with UNIMPLEMENTED carrying its id.
      new SshMsgUnimplemented(session, message.getId()).send();

      message.setHandled();
   }

   protected void initMessageChannel(Session session)
   {
      // Must run before any send or receive, since both read this option and cast it to
      // MessageChannel.
      session.setOption(MESSAGE_CHANNEL, new MessageChannel());
   }

   protected void bindSessionEvents(Session session)
   {
      // Registers this instance for every event and message type it handles on the session; none
      // of the handle methods run for a session until this is called.
      session.bind(StartKeyExchangeRequest.class, this);
      session.bind(SshMsgKexinit.class, this);
      session.bind(SshMsgNewkeys.class, this);
      session.bind(KeyExchangeFinishedEvent.class, this);
      session.bind(SendMessageRequest.class, this);
      session.bind(ReceiveMessageRequest.class, this);
      session.bind(SshMsgDebug.class, this);
      session.bind(SshMsgDisconnect.class, this);
      session.bind(SshMsgIgnore.class, this);
      session.bind(SshMsgUnknown.class, this);
      session.bind(InvalidMacEvent.class, this);
   }

   protected void startKeyExchange(Session session)
   {
      // The KEXINIT is sent first and recorded afterwards, both as an object and as raw bytes.
      SshMsgKexinit request = createKexinitMessage(session);

      request.send();

      session.setOption(LOCAL_KEXINIT_MESSAGE, request);

      TransportOptions.setLocalKexinitMessage(session, getMessageBytes(request));
   }

   protected SshMsgKexinit createKexinitMessage(Session session)
   {
      // The same local lists are offered for both directions of cipher, MAC, compression and
      // language.
      return new SshMsgKexinit(session, getKexSequence(), getKeySequence(), getCipherSequence(), getCipherSequence(),
                               getMacSequence(), getMacSequence(), getCompressionSequence(), getCompressionSequence(),
                               getLanguageSequence(), getLanguageSequence(), false, 0L);
   }

   protected abstract void computeAlgorithms(Session session);

   /**
    * Returns the first client entry that the server also lists, so the client's order wins. For
    * example, client {aes128-ctr, 3des-cbc} and server {3des-cbc, aes128-ctr} yield aes128-ctr.
    */
   protected String findCommonAlgorithm(String[] clientPreferred, String[] serverPreferred, boolean required)
   {
      List serverList = Arrays.asList(serverPreferred);

      for (int i = 0; i < clientPreferred.length; i++)
      {
         if (serverList.contains(clientPreferred[i]))
         {
            return clientPreferred[i];
         }
      }

      if (required)
      {
         // When no entry matches, a required category throws and an optional one yields an empty
         // string.
         throw new IllegalArgumentException("no common algorithm");
      }

      return "";
   }

   protected abstract Cipher createIncomingCipher(Session session);

   protected abstract Cipher createOutgoingCipher(Session session);

   protected abstract Mac createIncomingMac(Session session);

   protected abstract Mac createOutgoingMac(Session session);

   protected abstract Compression createIncomingCompression(Session session);

   protected abstract Compression createOutgoingCompression(Session session);

   /**
    * Derives key material as HASH(shared secret || exchange hash || letter || session id), using
    * the hash algorithm stored for the current exchange.
    */
   protected byte[] createKey(Session session, int length, char letter)
   {
      Hash hash = (Hash) session.getOption(HASH);
      hash.reset();
      hash.update((byte[]) session.getOption(SHARED_SECRET));
      hash.update((byte[]) session.getOption(EXCHANGE_HASH));
      hash.update((byte) letter);
      hash.update((byte[]) session.getOption(SESSION_ID));

      byte[] digest = hash.digest();

      // If the digest is shorter than needed, it is extended; for example, with a 20-byte hash and
      // length 32, one more 20-byte block gives 40 bytes.
      if (digest.length < length)
      {
         digest = enlargeKey(session, length, digest);
      }

      byte[] key = new byte[length];

      // Only the first length bytes are kept, so a 20-byte digest with length 16 yields its first
      // 16 bytes.
      System.arraycopy(digest, 0, key, 0, key.length);

      return key;
   }

   protected byte[] enlargeKey(Session session, int length, byte[] digest)
   {
      Hash hash = (Hash) session.getOption(HASH);
      hash.reset();

      ByteArrayOutputStream buffer = new ByteArrayOutputStream();

      try
      {
         buffer.write(digest);

         // Each round hashes the shared secret, the exchange hash and all bytes produced so far,
         // then appends the digest. It stops once there are at least length bytes, so the result
         // may be longer than length.
         while (buffer.size() < length)
         {
            hash.reset();
            hash.update((byte[]) session.getOption(SHARED_SECRET));
            hash.update((byte[]) session.getOption(EXCHANGE_HASH));
            hash.update(buffer.toByteArray());

            buffer.write(hash.digest());
         }

         return buffer.toByteArray();
      }
      catch (Exception e)
      {
         // The IOException that ByteArrayOutputStream.write(byte[]) declares is rethrown
         // unchecked.
         throw new RuntimeException(e);
      }
   }

   /**
    * Serializes a KEXINIT as its message type byte followed by the assembler's payload, which is
    * the form kept in TransportOptions for both sides.
    */
   protected byte[] getMessageBytes(SshMsgKexinit request)
   {
      Buffer buffer = new Buffer(100);
      BufferOutputStream bufferOutputStream = new BufferOutputStream(buffer);
      SshMsgKexinitAssembler assembler = new SshMsgKexinitAssembler();

      try
      {
         SshByte.writeValue(assembler.getMessageType(), bufferOutputStream);
         assembler.storeMessage(request, bufferOutputStream);
      }
      catch (Exception e)
      {
         logger.log(Level.WARNING, "Error serializing kexinit messages.", e);
         throw new RuntimeException(e);
      }

      return buffer.toByteArray();
   }

   protected void bufferMessage(Message message)
   {
      Session session = message.getSession();

      // Assumes BUFFERED_MESSAGES exists, which is true only after the peer's KEXINIT has been
      // handled.
      synchronized (session)
      {
         ((List) session.getOption(BUFFERED_MESSAGES)).add(message);
      }
   }

   protected void sendBufferedMessages(Session session)
   {
      synchronized (session)
      {
         List bufferedMessages = (List) session.getOption(BUFFERED_MESSAGES);

         // The list is detached from the session before sending. Because the in-progress flag is
         // already removed, each message goes straight to the channel in the order it was queued.
         session.removeOption(BUFFERED_MESSAGES);

         for (int i = 0; i < bufferedMessages.size(); i++)
         {
            ((SshMsg) bufferedMessages.get(i)).send();
         }
      }
   }
}
