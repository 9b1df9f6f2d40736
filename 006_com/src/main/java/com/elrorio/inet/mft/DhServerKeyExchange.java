package com.elrorio.inet.mft;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.DiffieHellmanKeyExchange;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.KeyExchangeResult;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.Provider;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

public class DhServerKeyExchange extends DiffieHellmanKeyExchange implements KeyExchange, SshMsgKexDhInit.Handler {
   private final Logger logger;
   private KexListener callback;
   private MessageConnection<Message> connection;
   private KexSessionParams params;
   private KeyPair hostKeyPair;
   private static final String[] strings;

   static {
      // Two packed parts of length-prefixed segments, each XOR-decoded with its own key
      String[] decoded = new String[7];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      char segmentLength = '(';
      int position = -1;
      int key = 26;
      boolean lastPart = false;
      while (true) {
         position++;
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 116;
                  break;
               case 1:
                  mask = 111;
                  break;
               case 2:
                  mask = 125;
                  break;
               case 3:
                  mask = 26;
                  break;
               case 4:
                  mask = 94;
                  break;
               case 5:
                  mask = 123;
                  break;
               default:
                  mask = 81;
                  break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         position += segmentLength;
         if (position < packedLength) {
            segmentLength = packed.charAt(position);
            continue;
         }
         if (lastPart) {
            break;
         }
         packed = "";
         packedLength = packed.length();
         segmentLength = '\u0002';
         position = -1;
         key = 65;
         lastPart = true;
      }
      strings = decoded;
   }

   public DhServerKeyExchange(MessageCodec.Factory codecFactory, BigInteger p, BigInteger generator, String name, Object provider) {
      super(codecFactory, p, generator, name, provider);
      this.logger = Logger.getLogger(strings[4]);
   }

   @Override
   public void initialize(KexListener callback, MessageConnection<Message> connection, KexSessionParams params, KeyPair hostKeyPair) {
      Parameters.assertNotNull(callback);
      String[] flags = FlagState.get();
      this.callback = callback;
      Parameters.assertNotNull(connection);
      this.connection = connection;
      Parameters.assertNotNull(params);
      this.params = params;
      Parameters.assertNotNull(hostKeyPair);
      this.hostKeyPair = hostKeyPair;
      this.codecFactory.update(params.messageCodec);
      if (Parameters.getFlag() != null) {
         FlagState.set(new String[3]);
      }

   }

   @Override
   public void dispatch(Message message) {
      try {
         message.accept(this, this.connection);
      } catch (Exception e) {
         this.callback.onError(e);
      }

   }

   @Override
   public void handle(SshMsgKexDhInit msg, MessageConnection<Message> from) {
      try {
         this.checkPeerValue(msg.e);
         KeyPair keyPair = this.generateKeyPair();
         BigInteger privateX = ((DHPrivateKey)keyPair.getPrivate()).getX();
         BigInteger publicY = ((DHPublicKey)keyPair.getPublic()).getY();
         byte[] sharedSecret = this.computeSharedSecret(privateX, msg.e);
         com.elrorio.HashAlgorithm hash = this.hash();
         byte[] exchangeHash = this.exchangeHashFor(hash, this.params.clientIdentificationString, this.params.serverIdentificationString, this.params.clientKexInitMessage, this.params.serverKexInitMessage, this.hostKeyBlobFor(this.hostKeyPair.getPublic()), msg.e, publicY, sharedSecret);
         Signature signature = this.signExchangeHash(exchangeHash);
         this.send(new SshMsgKexDhReply(this.hostKeyPair.getPublic(), publicY, signature));
         this.callback.onCompleted(new KeyExchangeResult(hash, sharedSecret, exchangeHash, this.hostKeyPair.getPublic()));
      } catch (Exception e) {
         this.logError(e);
         this.callback.onError(e);
      }

   }

   @Override
   public String toString() {
      return (new StringBuilder()).append(strings[0]).append(this.params).append(strings[2]).append(this.hostKeyPair).append(strings[5]).append(super.toString()).toString();
   }

   private void checkPeerValue(BigInteger value) throws Exception {
      try {
         if (value.compareTo(BigInteger.ONE) < 0 || value.compareTo(this.p.subtract(BigInteger.ONE)) >= 0) {
            throw new Exception(strings[3]);
         }
      } catch (Exception e) {
         throw unwrap(e);
      }
   }

   private Signature signExchangeHash(byte[] exchangeHash) throws Exception {
      Signer signer;
      try {
         if (this.provider instanceof String) {
            signer = Signers.init(new ComponentSigner(), (String)this.provider);
            return signer.sign(exchangeHash, this.params.algorithms.serverHostKey, this.hostKeyPair.getPrivate());
         }
      } catch (Exception e) {
         throw unwrap(e);
      }

      try {
         if (this.provider instanceof Provider) {
            signer = Signers.init(new ComponentSigner(), (Provider)this.provider);
            return signer.sign(exchangeHash, this.params.algorithms.serverHostKey, this.hostKeyPair.getPrivate());
         }
      } catch (Exception e) {
         throw unwrap(e);
      }

      signer = Signers.init(new ComponentSigner(), (String)null);
      return signer.sign(exchangeHash, this.params.algorithms.serverHostKey, this.hostKeyPair.getPrivate());
   }

   private void send(Message message) throws Exception {
      this.logOutgoing(message);
      this.connection.write(message);
   }

   private void logOutgoing(Message message) {
      if (this.logger.isLoggable(Level.FINER)) {
         this.logger.log(Level.FINER, String.format(strings[6], this.connection.localAddress(), this.connection.remoteAddress(), message));
      }

   }

   private void logError(Throwable error) {
      if (this.logger.isLoggable(Level.WARNING)) {
         this.logger.log(Level.WARNING, strings[1], error);
      }

   }

   private static Exception unwrap(Exception exception) {
      return exception;
   }
}
