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

public class SshConfiguration
{
  public static final int DEFAULT_WINDOW_SIZE = 2097152;
  public static final int DEFAULT_PACKET_SIZE = 32768;
  public IdentificationString identificationString;
  public PublicKeyAlgorithm[] publicKeyAlgorithms;
  public ClientKeyExchangeFactory keyExchangeFactory;
  public EncryptionFactory encryptionFactory;
  public MacFactory macFactory;
  public CompressionFactory compressionFactory;
  public int initialWindowSize;
  public int maxPacketSize;
  private static final String[] strings;
  
  // Decodes the packed string table.
  static
  {
    String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '\u0016';
    int key = 119;
    boolean lastPart = false;
    int index = -1;
    while (true)
    {
      index++;
      char[] chars = packed.substring(index, index + segmentLength).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        switch (pos % 7)
        {
        case 0: 
          mask = 71;
          break;
        case 1: 
          mask = 10;
          break;
        case 2: 
          mask = 114;
          break;
        case 3: 
          mask = 67;
          break;
        case 4: 
          mask = 125;
          break;
        case 5: 
          mask = 47;
          break;
        default: 
          mask = 111;
          break;
        }
        chars[pos] = ((char)(chars[pos] ^ (key ^ mask)));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((index += segmentLength) < packedLength)
      {
        segmentLength = packed.charAt(index);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = "".length();
      segmentLength = '\u0015';
      index = -1;
      key = 104;
      lastPart = true;
    }
    strings = decoded;
  }
  
  public static SshConfiguration defaultServerConfiguration(String comments)
  {
    return new SshConfiguration(comments, null, PublicKeyAlgorithm.values(), ClientKeyExchanges.initAll(new ComponentClientKeyExchangeFactory()), JceEncryptions.initAll(new JceEncryptionFactory()), JceMacs.initAll(new JceMacFactory()), Compressions.initAll(new ComponentCompressionFactory()), 2097152, 32768);
  }
  
  public static SshConfiguration defaultServerConfiguration()
  {
    return defaultServerConfiguration(strings[2]);
  }
  
  public static SshConfiguration defaultClientConfiguration(String comments)
  {
    return new SshConfiguration(comments, null, PublicKeyAlgorithm.values(), ClientKeyExchanges.initAllClient(new ComponentClientKeyExchangeFactory()), JceEncryptions.initAllClient(new JceEncryptionFactory()), JceMacs.initAllClient(new JceMacFactory()), Compressions.initAllClient(new ComponentCompressionFactory()), 2097152, 32768);
  }
  
  public static SshConfiguration defaultClientConfiguration()
  {
    return defaultClientConfiguration(strings[9]);
  }
  
  public static SshConfiguration configurationFor(ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory)
  {
    return new SshConfiguration(strings[7], null, PublicKeyAlgorithm.values(), keyExchangeFactory, encryptionFactory, macFactory, compressionFactory, 2097152, 32768);
  }
  
  public SshConfiguration(String comment, String softwareVersion, PublicKeyAlgorithm[] publicKeyAlgorithms, ClientKeyExchangeFactory keyExchangeFactory, EncryptionFactory encryptionFactory, MacFactory macFactory, CompressionFactory compressionFactory, int initialWindowSize, int maxPacketSize)
  {
    identificationString = new IdentificationString(null, strings[8], comment, softwareVersion);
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
    Parameters.assertNotNull(Integer.valueOf(initialWindowSize));
    this.initialWindowSize = initialWindowSize;
    Parameters.assertNotNull(Integer.valueOf(maxPacketSize));
    this.maxPacketSize = maxPacketSize;
  }
  
  @Override
  public String toString()
  {
    return strings[3] + identificationString + strings[0] + Arrays.toString(publicKeyAlgorithms) + strings[10] + keyExchangeFactory + strings[5] + encryptionFactory + strings[11] + macFactory + strings[6] + compressionFactory + strings[4] + initialWindowSize + strings[1] + maxPacketSize + '}';
  }
}
