package com.elrorio.util;

import com.elrorio.util.io.BytesCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

/**
 * <p>Codec that stores a {@link KeyPairMap} in binary format.</p>
 *
 * <p>See {@link #write(KeyPairMap, OutputStream)}, for details on the encoding format.</p>
 */
public class KeyPairMapCodec implements DataCodec<KeyPairMap> {

  private final DataReader<KeyPair>[] keyPairReaders;

  /**
   * Creates the codec with reader(s) that are tried in turn when reading {@link KeyPair key pairs} from a stream.
   *
   * @param keyPairReaders the readers.
   */
  @SafeVarargs
  public KeyPairMapCodec(DataReader<KeyPair>... keyPairReaders) {
    this.keyPairReaders = keyPairReaders;
  }

  /**
   * Writes a key pair map to a stream as follows:
   *
   * <ul>
   *   <li>Number of records</li>
   *   <li>For each record:
   *     <ul>
   *       <li>Alias</li>
   *       <li>Key pair (public part, private part)</li>
   *       <li>Certificates (count, then each encoded certificate)</li>
   *     </ul>
   *   </li>
   *   <li>For each record, its creation date</li>
   * </ul>
   *
   * @param map the key pair map.
   * @param os  the stream.
   * @throws IOException if an error occurs writing the map.
   */
  @Override
  public void write(KeyPairMap map, OutputStream os) throws IOException {
    try {
      String[] aliases = map.getAliases();
      IntCodec.writeInt(aliases.length, os);
      for (String alias : aliases) {
        StringCodec.writeString(alias, StandardCharsets.UTF_8, os);
        KeyPairRecord record = map.get(alias);
        writeKeyPair(record.getKeyPair(), os);
        writeCertificates(record.getCertificates(), os);
      }
      for (String alias : aliases) {
        LongCodec.writeLongDefaultOrder(map.get(alias).getCreationDate().getTime(), os);
      }
    } catch (Throwable t) {
      throw StreamUtils.toIOException(t);
    }
  }

  @Override
  public KeyPairMap read(InputStream is) throws IOException {
    try {
      int size = IntCodec.readInt(is);
      KeyPairMap map = new KeyPairMap();
      KeyPairRecord[] records = new KeyPairRecord[size];
      for (int i = 0; i < size; i++) {
        String alias = StringCodec.readString(StandardCharsets.UTF_8, is);
        KeyPair keyPair = readKeyPair(is);
        Certificate[] certificates = readCertificates(is);
        records[i] = new KeyPairRecord(keyPair, certificates);
        map.set(alias, records[i]);
      }
      // creation dates are optional at the end of the stream
      if (is.available() == 0) {
        return map;
      } else {
        for (KeyPairRecord record : records) {
          long creatDate = LongCodec.readLongDefaultOrder(is);
          record.setCreationDate(new Date(creatDate));
        }
      }
      return map;
    } catch (Throwable t) {
      throw StreamUtils.toIOException(t);
    }
  }

  private void writeKeyPair(KeyPair keyPair, OutputStream os) throws IOException {
    BytesCodec.writeBytes(keyPair.getPublic().getEncoded(), os);
    BytesCodec.writeBytes(keyPair.getPrivate().getEncoded(), os);
  }

  private KeyPair readKeyPair(InputStream is) throws Exception {
    BytesCodec.readBytes(is);
    byte[] encoded = BytesCodec.readBytes(is);
    for (DataReader<KeyPair> reader : keyPairReaders) {
      try {
        return decodeKeyPair(encoded, reader);
      } catch (Exception e) {
        // ignore & continue
      }
    }
    throw new IOException(strings[0]);
  }

  private KeyPair decodeKeyPair(byte[] encoded, DataReader<KeyPair> reader) throws Exception {
    return reader.read(new ByteArrayInputStream(encoded));
  }

  private void writeCertificates(Certificate[] certificates, OutputStream os) throws Exception {
    IntCodec.writeInt(certificates.length, os);
    for (Certificate certificate : certificates) {
      BytesCodec.writeBytes(certificate.getEncoded(), os);
    }
  }

  private Certificate[] readCertificates(InputStream is) throws Exception {
    CertificateFactory factory = CertificateFactory.getInstance(strings[1]);
    int count = IntCodec.readInt(is);
    Certificate[] certificates = new Certificate[count];
    for (int i = 0; i < certificates.length; i++) {
      byte[] encoded = BytesCodec.readBytes(is);
      certificates[i] = factory.generateCertificate(new ByteArrayInputStream(encoded));
    }
    return certificates;
  }

  private static final String[] strings;
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u001c';
    int pos = -1;
    while (true) {
      pos++;
      decoded[count++] = decodeString(packed.substring(pos, pos + chunkLength).toCharArray());
      if ((pos += chunkLength) < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      break;
    }
    strings = decoded;
  }

  // XOR-decodes one chunk of the packed string table
  private static String decodeString(char[] chars) {
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 95;
          break;
        case 1:
          mask = 50;
          break;
        case 2:
          mask = 24;
          break;
        case 3:
          mask = 40;
          break;
        case 4:
          mask = 102;
          break;
        case 5:
          mask = 35;
          break;
        default:
          mask = 20;
          break;
      }
      chars[i] = (char) (chars[i] ^ (117 ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
