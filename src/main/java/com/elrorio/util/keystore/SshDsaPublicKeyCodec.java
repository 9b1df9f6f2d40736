package com.elrorio.util.keystore;

import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

@SourceMarker
public class SshDsaPublicKeyCodec implements DataCodec<PublicKey> {
      private static final String[] textLiterals;

      public static void writeValue(PublicKey key, OutputStream stream) throws IOException {
            try {
                  DSAPublicKey dsaPub = (DSAPublicKey)key;
                  DSAParams params = dsaPub.getParams();
                  IntStringCodec.writeBigEndianValue(textLiterals[1], StandardCharsets.US_ASCII, stream);
                  IntByteArrayCodec.writeBigEndianValue(params.getP().toByteArray(), stream);
                  IntByteArrayCodec.writeBigEndianValue(params.getQ().toByteArray(), stream);
                  IntByteArrayCodec.writeBigEndianValue(params.getG().toByteArray(), stream);
                  IntByteArrayCodec.writeBigEndianValue(dsaPub.getY().toByteArray(), stream);
            } catch (Exception e) {
                  throw ExceptionUtils.toIOException(e);
            }
      }

      public static PublicKey readValue(InputStream stream, Provider provider) throws IOException {
            try {
                  String type = IntStringCodec.readBigEndianValue(StandardCharsets.US_ASCII, stream);
                  assertSupported(type);
                  BigInteger p = new BigInteger(IntByteArrayCodec.readBigEndianValue(stream));
                  BigInteger q = new BigInteger(IntByteArrayCodec.readBigEndianValue(stream));
                  BigInteger g = new BigInteger(IntByteArrayCodec.readBigEndianValue(stream));
                  BigInteger y = new BigInteger(IntByteArrayCodec.readBigEndianValue(stream));
                  DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
                  KeyFactory keyFactory = provider != null ? KeyFactory.getInstance(textLiterals[0], provider) : KeyFactory.getInstance(textLiterals[2]);
                  return keyFactory.generatePublic(spec);
            } catch (Exception e) {
                  throw ExceptionUtils.toIOException(e);
            }
      }

      private static void assertSupported(String type) throws IOException {
            if (!type.equals(textLiterals[3])) {
                  throw new IOException(textLiterals[4] + type);
            }
      }

      public static SshDsaPublicKeyCodec defaultCodec() {
            return new SshDsaPublicKeyCodec(null);
      }

      public static SshDsaPublicKeyCodec bcCodec() {
            return new SshDsaPublicKeyCodec(SecurityProviders.current());
      }

      private final Provider provider;

      public SshDsaPublicKeyCodec(Provider provider) {
            this.provider = provider;
      }

      @Override
      public void write(PublicKey key, OutputStream stream) throws IOException {
            writeValue(key, stream);
      }

      @Override
      public PublicKey read(InputStream stream) throws IOException {
            return readValue(stream, this.provider);
      }

      static {
            // decodes the string constants
            String[] values = new String[5];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            int chunkLength = 3;
            int position = -1;
            int key = 43;
            boolean lastPart = false;
            while (true) {
                  position++;
                  char[] chars = data.substring(position, position + chunkLength).toCharArray();
                  int index = 0;
                  do {
                        int mask;
                        switch (index % 7) {
                              case 0:
                                    mask = 42;
                                    break;
                              case 1:
                                    mask = 77;
                                    break;
                              case 2:
                                    mask = 98;
                                    break;
                              case 3:
                                    mask = 73;
                                    break;
                              case 4:
                                    mask = 32;
                                    break;
                              case 5:
                                    mask = 85;
                                    break;
                              default:
                                    mask = 92;
                                    break;
                        }
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        index++;
                  } while (index < chars.length);
                  values[count++] = new String(chars).intern();
                  if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue;
                  }
                  if (lastPart) {
                        break;
                  }
                  data = "";
                  dataLength = data.length();
                  chunkLength = 7;
                  position = -1;
                  key = 73;
                  lastPart = true;
            }
            textLiterals = values;
      }
}
