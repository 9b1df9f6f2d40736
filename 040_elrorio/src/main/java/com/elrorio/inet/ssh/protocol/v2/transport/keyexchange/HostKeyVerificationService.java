/*
 * Lets the key exchange ask whether a server's host key is accepted for a given address.
 * Acceptance is a normal return and rejection is a thrown exception.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.util.Checks;

import java.net.InetAddress;
import java.security.PublicKey;

public interface HostKeyVerificationService {

  /**
   * Accepts every host and key by returning without checks.
   */
  HostKeyVerificationService NULL = new HostKeyVerificationService() {
    @Override
    public void assertKeyValid(InetAddress host, PublicKey key) {
    }
  };

  /**
   * Implementations return to accept the key and throw to abort the exchange, usually with
   * `InvalidHostKeyException`.
   */
  void assertKeyValid(InetAddress host, PublicKey key) throws OperationException;

  /**
   * Keeps the rejected host and key as public fields, so a handler can show them or record them
   * after catching.
   */
  class InvalidHostKeyException extends OperationException {
    private static final long serialVersionUID = 1361814658990574111L;
    private final static String message;
    public final InetAddress host;
    public final PublicKey key;

    // Decodes the exception message
    static {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 123;
            break;
          case 1:
            mask = 31;
            break;
          case 2:
            mask = 117;
            break;
          case 3:
            mask = 90;
            break;
          case 4:
            mask = 42;
            break;
          case 5:
            mask = 124;
            break;
          default:
            mask = 64;
            break;
        }
        chars[i] = (char) (chars[i] ^ (65 ^ mask));
      }
      // Built once at class load and shared by every instance, so all rejections carry the same
      // text.
      message = new String(chars).intern();
    }

    /**
     * Both arguments must be non-null; only the host and key differ between instances.
     */
    public InvalidHostKeyException(InetAddress host, PublicKey key) {
      super(message);
      Checks.checkNotNull(host);
      this.host = host;
      Checks.checkNotNull(key);
      this.key = key;
    }
  }

  class OperationException extends Exception {
    private static final long serialVersionUID = -8196168395850634791L;

    public static OperationException wrap(Throwable t) {
      return ComponentClientKeyExchangeFactory.Entry.getStrings() != null || t instanceof OperationException
             ? (OperationException) t
             : new OperationException(t);
    }

    public OperationException() {
    }

    /**
     * Uses the cause's message, or `cause.toString()` when that message is null. A null cause
     * throws before `super` completes.
     */
    public OperationException(Throwable cause) {
      super(null != cause.getMessage()
            ? cause.getMessage()
            : cause.toString(), cause);
    }

    public OperationException(String message, Throwable cause) {
      super(message, cause);
    }

    public OperationException(String message) {
      super(message);
    }
  }

}
