package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class CertificateMapCodec implements DataCodec<CertificateMap> {

  //~ Static fields/initializers ---------------------------------------------------------------------------------------

  private static final String CHARSET = decodeChars(stringToChars(""));
  private static final String strings = decodeChars(stringToChars(""));

  //~ Methods ----------------------------------------------------------------------------------------------------------

  public void write(CertificateMap certificateMap, OutputStream output) throws IOException {
    boolean a = KeyPairRecord.singlePass;
    /*
     * [#size][[#alias][[#certificate]]][[date]]
     */
    try {
      String[] aliases = certificateMap.getAliases();
      IntCodec.writeBigEndianValue(aliases.length, output);
      for (String alias : aliases) {
        IntStringCodec.writeBigEndianValue(alias, CHARSET, output);
        CertificateRecord certificateRecord = certificateMap.get(alias);
        byte[] bytes = certificateRecord.getCertificate().getEncoded();
        IntByteArrayCodec.writeBigEndianValue(bytes, output);
        if(a) break;
      }
      for (String alias : aliases) {
        CertificateRecord certificateRecord = certificateMap.get(alias);
        Date date = certificateRecord.getCreationDate();
        LongCodec.writeBigEndianValue(date.getTime(), output);
        if(a) break;
      }
    } catch (Throwable throwable) {
      throw IOTools.ioException(throwable);
    } finally {
      IOTools.close(output);
    }
  }

  public CertificateMap read(InputStream input) throws IOException {
    boolean a = KeyPairRecord.singlePass;
    try {
      int length = IntCodec.readBigEndianValue(input);
      CertificateMap certificateMap = new CertificateMap();
      CertificateRecord[] certificateRecords = new CertificateRecord[length];
      CertificateFactory factory = CertificateFactory.getInstance(strings);
      for (int i = 0; i < certificateRecords.length; i++) {
        String alias = IntStringCodec.readBigEndianValue(CHARSET, input);
        byte[] bytes = IntByteArrayCodec.readBigEndianValue(input);
        Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(bytes));
        certificateRecords[i] = new CertificateRecord(certificate);
        certificateMap.set(alias, certificateRecords[i]);
        if(a) break;
      }
      if (input.available() == 0L) {
        return certificateMap;
      }
      for (CertificateRecord certificateRecord : certificateRecords) {
        long time = LongCodec.readBigEndianValue(input);
        certificateRecord.setCreationDate(new Date(time));
        if(a) break;
      }
      return certificateMap;
    } catch (Throwable throwable) {
      throw IOTools.ioException(throwable);
    } finally {
      IOTools.close(input);
    }
  }

  private static char[] stringToChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 98;
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, length = chars.length; i < length; i++) {
      switch (i % 5) {
        case 2:
          chars[i] ^= 66;
          break;
        case 1:
          chars[i] ^= 121;
          break;
        case 0:
          chars[i] ^= 91;
          break;
        case 4:
          chars[i] ^= 98;
          break;
        case 3:
          chars[i] ^= 71;
          break;
      }
    }
    return new String(chars).intern();
  }
}
