/*
 * Settles, once at construction, one algorithm name for each category and direction from the
 * client's and the server's key-exchange-init messages, then exposes the results read-only. Each
 * compute method reads the same list from both messages and hands the pair to getAlgorithm, with
 * the client's list first. Any exception while settling is wrapped in a TransportException, so
 * construction either yields a fully resolved suite or fails. The two language directions are the
 * exception: they fall back to an empty string instead of failing.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.util.NoSuchElementException;

/**
 * Immutable holder for cryptographic algorithms.
 */
public class AlgorithmSuite {

  /**
   * Both messages are kept unchanged, and the getters return them so later steps can still see
   * exactly what each side sent.
   */
  private final SshMsgKexInit clientInitMsg;
  private final SshMsgKexInit serverInitMsg;

  private final String keyExchange;
  private final String serverHostKey;
  private final String clientServerCipher;
  private final String serverClientCipher;
  private final String clientServerCompr;
  private final String serverClientCompr;
  private final String clientServerMac;
  private final String serverClientMac;
  private final String clientServerLang;
  private final String serverClientLang;


  public AlgorithmSuite(SshMsgKexInit clientInitMsg, SshMsgKexInit serverInitMsg)
      throws TransportException {
    Assert.notNull(clientInitMsg);
    Assert.notNull(serverInitMsg);

    this.clientInitMsg = clientInitMsg;
    this.serverInitMsg = serverInitMsg;

    // Each compute method reads only the two stored messages and no other field, so the order of
    // these assignments carries no dependency.
    try {
      this.keyExchange = computeKeyExchange();
      this.serverHostKey = computeServerHostKey();
      this.clientServerCipher = computeClientServerCipher();
      this.serverClientCipher = computeServerClientCipher();
      this.clientServerCompr = computeClientServerCompression();
      this.serverClientCompr = computeServerClientCompression();
      this.clientServerMac = computeClientServerMac();
      this.serverClientMac = computeServerClientMac();
      this.clientServerLang = computeClientServerLanguage();
      this.serverClientLang = computeServerClientLanguage();

    } catch (Exception e) {
      // A NoSuchElementException from any category other than language reaches this point, for
      // example when no cipher is common to both sides. It is rethrown as a TransportException
      // wrapping the original.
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
    return serverHostKey;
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

  public String getServerClientLang() {
    return serverClientLang;
  }

  /**
   * Produces one comma-separated line of every negotiated name, for example "key exchange
   * algorithm: diffie-hellman-group1-sha1, server host key algorithm: ssh-rsa, ...".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("key exchange algorithm: ").append(keyExchange);
    buf.append(", server host key algorithm: ").append(serverHostKey);
    buf.append(", client-server cipher: ").append(clientServerCipher);
    buf.append(", server-client cipher: ").append(serverClientCipher);
    buf.append(", client-server compression: ").append(clientServerCompr);
    buf.append(", server-client compression: ").append(serverClientCompr);
    buf.append(", client-server mac: ").append(clientServerMac);
    buf.append(", server-client mac: ").append(serverClientMac);
    buf.append(", client-server lang: ").append(clientServerLang);
    buf.append(", server-client lang: ").append(serverClientLang);

    return buf.toString();
  }

  private String computeClientServerCipher() {
    return getAlgorithm(clientInitMsg.getClientServerEncryptionAlgorithms(),
        serverInitMsg.getClientServerEncryptionAlgorithms());
  }

  private String computeServerClientCipher() {
    return getAlgorithm(clientInitMsg.getServerClientEncryptionAlgorithms(),
        serverInitMsg.getServerClientEncryptionAlgorithms());
  }

  private String computeClientServerCompression() {
    return getAlgorithm(clientInitMsg.getClientServerCompressionAlgorithms(),
        serverInitMsg.getClientServerCompressionAlgorithms());
  }

  private String computeServerClientCompression() {
    return getAlgorithm(clientInitMsg.getServerClientCompressionAlgorithms(),
        serverInitMsg.getServerClientCompressionAlgorithms());
  }

  private String computeClientServerMac() {
    return getAlgorithm(clientInitMsg.getClientServerMacAlgorithms(),
        serverInitMsg.getClientServerMacAlgorithms());
  }

  private String computeServerClientMac() {
    return getAlgorithm(clientInitMsg.getServerClientMacAlgorithms(),
        serverInitMsg.getServerClientMacAlgorithms());
  }

  private String computeKeyExchange() {
    return getAlgorithm(clientInitMsg.getKexAlgorithms(), serverInitMsg.getKexAlgorithms());
  }

  private String computeServerHostKey() {
    return getAlgorithm(clientInitMsg.getServerHostKeyAlgorithms(),
        serverInitMsg.getServerHostKeyAlgorithms());
  }

  /**
   * A language is optional. When getFirstCommonNameFrom throws NoSuchElementException, the result
   * is "" instead of aborting construction.
   */
  private String computeClientServerLanguage() {
    try {
      return getAlgorithm(clientInitMsg.getClientServerLnguages(),
          serverInitMsg.getClientServerLnguages());

    } catch (NoSuchElementException e) {
      return "";
    }
  }

  /**
   * Mirrors the client-to-server language case. When no common tag is found, the result falls back
   * to "".
   */
  private String computeServerClientLanguage()
  {
    try {
      return getAlgorithm(clientInitMsg.getServerClientLanguages(),
        serverInitMsg.getServerClientLanguages());

    } catch (NoSuchElementException e) {
      return "";
    }
  }

  /**
   * The client list is the receiver and the server list is the argument. Which side's order
   * decides the result therefore rests on getFirstCommonNameFrom, and swapping the arguments could
   * change the chosen name.
   */
  private String getAlgorithm(SshNameList clientList, SshNameList serverList) {
    return clientList.getFirstCommonNameFrom(serverList);
  }
}
