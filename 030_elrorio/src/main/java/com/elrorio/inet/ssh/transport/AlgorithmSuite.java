package com.elrorio.inet.ssh.transport;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;

import java.util.NoSuchElementException;

public class AlgorithmSuite {
   
   private final SshMsgKexInit clientInitMsg;
   private final SshMsgKexInit serverInitMsg;
   private final String keyExchange;
   private final String serverHostKeyFormat;
   private final String clientServerCipher;
   private final String serverClientCipher;
   private final String clientServerCompr;
   private final String serverClientCompr;
   private final String clientServerMac;
   private final String serverClientMac;
   private final String clientServerLang;
   private final String serverClientLang;
   
   public AlgorithmSuite(SshMsgKexInit clientInitMsg, SshMsgKexInit serverInitMsg) throws TransportException {
      Checks.checkNotNull(clientInitMsg);
      Checks.checkNotNull(serverInitMsg);
      this.clientInitMsg = clientInitMsg;
      this.serverInitMsg = serverInitMsg;
      try {
         keyExchange = negotiateKeyExchange();
         serverHostKeyFormat = negotiateServerHostKeyAlgorithm();
         clientServerCipher = negotiateClientServerCipher();
         serverClientCipher = negotiateServerClientCipher();
         clientServerCompr = negotiateClientServerCompr();
         serverClientCompr = negotiateServerClientCompr();
         clientServerMac = negotiateClientServerMac();
         serverClientMac = negotiateServerClientMac();
         clientServerLang = negotiateClientServerLanguage();
         serverClientLang = negotiateServerClientLanguage();
      } catch(Exception e) {
         throw new TransportException(e);
      }
   }
   
   public SshMsgKexInit getClientInitMsg() {
      return clientInitMsg;
   }
   
   public SshMsgKexInit getServerInitMsg() {
      return serverInitMsg;
   }

   public String getKeyExchange() {
      return keyExchange;
   }

   public String getServerHostKeyFormat() {
      return serverHostKeyFormat;
   }

   public String getClientServerCipher() {
      return clientServerCipher;
   }

   public String getServerClientCipher() throws TransportException {
      return serverClientCipher;
   }

   public String getClientServerCompr() {
      return clientServerCompr;
   }

   public String getServerClientCompr() {
      return serverClientCompr;
   }

   public String getClientServerMac() {
      return clientServerMac;
   }

   public String getServerClientMac() {
      return serverClientMac;
   }
   
   public String getClientServerLang() {
      return clientServerLang;
   }

   public String getServerClientLang(){
      return serverClientLang;
   }

   @Override
   public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append(toStringLabels[7]).append(keyExchange);
      buffer.append(toStringLabels[1]).append(serverHostKeyFormat);
      buffer.append(toStringLabels[4]).append(clientServerCipher);
      buffer.append(toStringLabels[6]).append(serverClientCipher);
      buffer.append(toStringLabels[5]).append(clientServerCompr);
      buffer.append(toStringLabels[2]).append(serverClientCompr);
      buffer.append(toStringLabels[0]).append(clientServerMac);
      buffer.append(toStringLabels[9]).append(serverClientMac);
      buffer.append(toStringLabels[3]).append(clientServerLang);
      buffer.append(toStringLabels[8]).append(serverClientLang);
      return buffer.toString();
   }
      
   private String negotiateClientServerCipher() {
      return firstCommonName(clientInitMsg.getClientServerEncryptionAlgorithms(), serverInitMsg.getClientServerEncryptionAlgorithms());
   }
   
   private String negotiateServerClientCipher() {
      return firstCommonName(clientInitMsg.getServerClientEncryptionAlgorithms(), serverInitMsg.getServerClientEncryptionAlgorithms());
   }

   private String negotiateClientServerCompr() {
      return firstCommonName(clientInitMsg.getClientServerCompressionAlgorithms(), serverInitMsg.getClientServerCompressionAlgorithms());
   }
   
   private String negotiateServerClientCompr() {
      return firstCommonName(clientInitMsg.getServerClientCompressionAlgorithms(), serverInitMsg.getServerClientCompressionAlgorithms());
   }
   
   private String negotiateClientServerMac() {
      return firstCommonName(clientInitMsg.getClientServerMacAlgorithms(), serverInitMsg.getClientServerMacAlgorithms());
   }
   
   private String negotiateServerClientMac() {
      return firstCommonName(clientInitMsg.getServerClientMacAlgorithms(), serverInitMsg.getServerClientMacAlgorithms());
   }
   
   private String negotiateKeyExchange() {
      return firstCommonName(clientInitMsg.getKexAlgorithms(), serverInitMsg.getKexAlgorithms());
   }
   
   private String negotiateServerHostKeyAlgorithm() {
      return firstCommonName(clientInitMsg.getServerHostKeyAlgorithms(), serverInitMsg.getServerHostKeyAlgorithms());
   }
   
   private String negotiateClientServerLanguage() {
      try {
         return firstCommonName(clientInitMsg.getClientServerLnguages(), serverInitMsg.getClientServerLnguages());
      } catch(NoSuchElementException e) {
         // no common language: fall back to an empty name
         return "";
      }
   }

   private String negotiateServerClientLanguage() {
      try {
         return firstCommonName(clientInitMsg.getServerClientLanguages(), serverInitMsg.getServerClientLanguages());
      } catch(NoSuchElementException e) {
         // no common language: fall back to an empty name
         return "";
      }
   }
   
   private String firstCommonName(SshNameList ours, SshNameList theirs) {
      return ours.getFirstCommonNameFrom(theirs);
   }

   // XOR-decodes an encoded string literal
   private static String decode(String s) {
      char[] chars = s.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 16;
               break;
            case 1:
               key = 18;
               break;
            case 2:
               key = 33;
               break;
            case 3:
               key = 23;
               break;
            default:
               key = 76;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   private static final String[] toStringLabels = {
           decode(""), decode(""), decode(""), decode(""), decode("")
           , decode(""), decode(""), decode(""), decode(""), decode("")
   };
}
