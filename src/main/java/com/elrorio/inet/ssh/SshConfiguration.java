package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.CompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.Compressions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.EncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.MacFactory;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchangeFactory;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ClientKeyExchanges;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.ComponentClientKeyExchangeFactory;
import com.elrorio.util.Parameters;

import java.util.Arrays;

/**
 * SSH configuration holds negotiation preferences and algorithm factories. It provides defaults for
 * server and client configurations.
 */
public class SshConfiguration {

  public static final int DEFAULT_WINDOW_SIZE = 0x200000;
  public static final int DEFAULT_PACKET_SIZE = 0x8000;

  public IdentificationString identificationString;
  public PublicKeyAlgorithm[] publicKeyAlgorithms;
  public ClientKeyExchangeFactory keyExchangeFactory;
  public EncryptionFactory encryptionFactory;
  public MacFactory macFactory;
  public CompressionFactory compressionFactory;
  public int initialWindowSize;
  public int maxPacketSize;
  private static final String[] lookupStrings;

  // decodes the string table
  static {
    String[] decoded = new String[12];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0015';
    int offset = -1;
    outer:
    while (true) {
      int key = 61;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int pass = -1;
      while (true) {
        int stage = pass;
        int stageCopy = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int limit = charCount;
        char[] buffer = chars;
        int mask = key;
        int phase;
        if (charCount <= 1) {
          phase = 0;
        } else {
          phase = 1;
        }
        while (true) {
          if (phase != 0) {
            int limitCopy = limit;
            char[] bufferCopy = buffer;
            int maskCopy = mask;
            limit = limitCopy;
            if (limitCopy <= pos) {
              String value = new String(buffer).intern();
              int limitAgain = limit;
              switch (stage) {
                case 0:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    break;
                  }
                  lookupStrings = decoded;
                  break outer;
                default:
                  decoded[index++] = value;
                  if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue outer;
                  }
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = '\u0016';
                  offset = -1;
                  break;
              }
              key = 119;
              offset++;
              chunk = packed.substring(offset, offset + chunkLength);
              pass = 0;
              break;
            }
            phase = 0;
            continue;
          }
          int maskValue = mask;
          char[] target = buffer;
          int targetPos = pos;
          while (true) {
            char[] targetRef = target;
            int writePos = targetPos;
            int xorKey = maskValue;
            char current = target[targetPos];
            int salt;
            switch (pos % 7) {
              case 0:
                salt = 106;
                break;
              case 1:
                salt = 79;
                break;
              case 2:
                salt = 64;
                break;
              case 3:
                salt = 50;
                break;
              case 4:
                salt = 10;
                break;
              case 5:
                salt = 54;
                break;
              default:
                salt = 26;
                break;
            }
            targetRef[writePos] = (char) (current ^ (xorKey ^ salt));
            pos++;
            if (mask != 0) {
              phase = 1;
              break;
            }
            maskValue = mask;
            target = buffer;
            targetPos = mask;
          }
        }
      }
    }
  }

  /**
   * Creates a default server-oriented configuration.
   *
   * @param identity The identity string to advertise.
   * @return A default server configuration.
   */
  public static SshConfiguration defaultServerConfiguration(String identity) {
    return new SshConfiguration(identity,
        null,
        PublicKeyAlgorithm.values(),
        ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()),
        JceEncryptions.initAll(new JceEncryptionFactory()),
        JceMacs.initAll(new JceMacFactory()),
        Compressions.initAll(new ComponentCompressionFactory()),
        DEFAULT_WINDOW_SIZE,
        DEFAULT_PACKET_SIZE
    );
  }

  /**
   * Creates a default server-oriented configuration.
   *
   * @return A default server configuration.
   */
  public static SshConfiguration defaultServerConfiguration() {
    return defaultServerConfiguration(lookupStrings[3]);
  }

  /**
   * Creates a default client configuration with the given identity.
   *
   * @param identity The identity string to advertise.
   * @return A default client configuration.
   */
  public static SshConfiguration defaultClientConfiguration(String identity) {
    return new SshConfiguration(
        identity,
        null,
        PublicKeyAlgorithm.values(),
        ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()),
        JceEncryptions.initAllClient(new JceEncryptionFactory()),
        JceMacs.initAllClient(new JceMacFactory()),
        Compressions.initAllClient(new ComponentCompressionFactory()),
        DEFAULT_WINDOW_SIZE,
        DEFAULT_PACKET_SIZE
    );
  }

  /**
   * Creates a default client configuration.
   *
   * @return A default client configuration.
   */
  public static SshConfiguration defaultClientConfiguration() {
    return defaultClientConfiguration(lookupStrings[2]);
  }

  /**
   * Creates a configuration tailored to specific algorithm factories.
   *
   * @param keyExchangeFactory Key exchange factory.
   * @param encryptionFactory Encryption factory.
   * @param macFactory MAC factory.
   * @param compressionFactory Compression factory.
   * @return A custom SSH configuration.
   */
  public static SshConfiguration configurationFor(ClientKeyExchangeFactory keyExchangeFactory,
      EncryptionFactory encryptionFactory,
      MacFactory macFactory,
      CompressionFactory compressionFactory) {
    return new SshConfiguration(lookupStrings[4],
        null,
        PublicKeyAlgorithm.values(),
        keyExchangeFactory,
        encryptionFactory,
        macFactory,
        compressionFactory,
        DEFAULT_WINDOW_SIZE,
        DEFAULT_PACKET_SIZE
    );
  }

  /**
   * Creates a new SSH configuration with the specified parameters.
   *
   * @param version Version.
   * @param comment Comment.
   * @param publicKeyAlgorithms Public key algorithms.
   * @param keyExchangeFactory Key exchange factory.
   * @param encryptionFactory Encryption factory.
   * @param macFactory MAC factory.
   * @param compressionFactory Compression factory.
   * @param initialWindowSize Initial window size.
   * @param maxPacketSize Maximum packet size.
   */
  public SshConfiguration(String version,
      String comment,
      PublicKeyAlgorithm[] publicKeyAlgorithms,
      ClientKeyExchangeFactory keyExchangeFactory,
      EncryptionFactory encryptionFactory,
      MacFactory macFactory,
      CompressionFactory compressionFactory,
      int initialWindowSize,
      int maxPacketSize) {
    this.identificationString = new IdentificationString(null,
        lookupStrings[11],
        version,
        comment
    );
    Parameters.assertNotNull(publicKeyAlgorithms);
    this.publicKeyAlgorithms = publicKeyAlgorithms;
    Parameters.assertNotNull(keyExchangeFactory);
    this.keyExchangeFactory = keyExchangeFactory;
    Parameters.assertNotNull(encryptionFactory);
    this.encryptionFactory = encryptionFactory;
    Parameters.assertNotNull(macFactory);
    this.macFactory = macFactory;
    Parameters.assertNotNull(compressionFactory);
    this.compressionFactory = compressionFactory;
    Parameters.assertNotNull(initialWindowSize);
    this.initialWindowSize = initialWindowSize;
    Parameters.assertNotNull(maxPacketSize);
    this.maxPacketSize = maxPacketSize;
  }

  /**
   * Returns a string representation of this configuration.
   *
   * @return A string representation.
   */
  @Override
  public String toString() {
    return new StringBuilder()
        .append(lookupStrings[9]).append(identificationString)
        .append(lookupStrings[10]).append(Arrays.toString(publicKeyAlgorithms))
        .append(lookupStrings[0]).append(keyExchangeFactory)
        .append(lookupStrings[7]).append(encryptionFactory)
        .append(lookupStrings[5]).append(macFactory)
        .append(lookupStrings[8]).append(compressionFactory)
        .append(lookupStrings[6]).append(initialWindowSize)
        .append(lookupStrings[1]).append(maxPacketSize)
        .append('}')
        .toString();
  }
}
