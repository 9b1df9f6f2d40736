package com.elrorio.util;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.PrefixedByteArrayCodec;
import com.elrorio.util.io.PrefixedStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Enumeration;
import java.util.Map;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

public class EcPublicKeyCodec implements DataCodec<PublicKey> {

  private static final Map<String, String> curveNames;

  private final Provider provider;

  // unsigned byte value used to signal that bytes after the tag represents an uncompressed key
  private static final int uncompressedTag = 0x04;

  private static final String[] strings;

  static {
    String[] decoded = new String[12];
    int count = unpackStrings("", '\r', 49, decoded, 0);
    unpackStrings("", '\u0013', 40, decoded, count);
    strings = decoded;
    Pair[] pairs = new Pair[3];
    pairs[0] = Pair.of(strings[10], strings[8]);
    pairs[1] = Pair.of(strings[4], strings[7]);
    pairs[2] = Pair.of(strings[6], strings[2]);
    curveNames = CollectionUtils.toMap(pairs);
  }

  // Decodes the packed string table; every chunk after the first is preceded by its length.
  private static int unpackStrings(String packed, char chunkLength, int seed, String[] target, int count) {
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 110;
            break;
          case 1:
            mask = 75;
            break;
          case 2:
            mask = 29;
            break;
          case 3:
            mask = 104;
            break;
          case 4:
            mask = 53;
            break;
          case 5:
            mask = 9;
            break;
          default:
            mask = 12;
            break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ mask));
        index++;
      } while (index < chars.length);
      target[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset >= packed.length()) {
        return count;
      }
      chunkLength = packed.charAt(offset);
    }
  }

  public static void writeEcKey(PublicKey key, OutputStream out) throws IOException {
    try {
      ECPublicKey ecKey = (ECPublicKey) key;
      ECPoint publicPoint = ecKey.getW();
      // both coordinates are written with the field size so that the reader can split them evenly
      int coordinateSize = (ecKey.getParams().getCurve().getField().getFieldSize() + 7) / 8;
      byte[] keyX = toUnsignedBytes(publicPoint.getAffineX(), coordinateSize);
      byte[] keyY = toUnsignedBytes(publicPoint.getAffineY(), coordinateSize);
      byte[] keyData = new byte[1 + keyX.length + keyY.length];
      keyData[0] = (byte) uncompressedTag;
      System.arraycopy(keyX, 0, keyData, 1, keyX.length);
      System.arraycopy(keyY, 0, keyData, 1 + keyX.length, keyY.length);
      String curveName = curveNameOf(ecKey);

      String algorithm = String.format(strings[0], curveName);
      PrefixedStringCodec.writeString(algorithm, StandardCharsets.US_ASCII, out);
      PrefixedStringCodec.writeString(curveName, StandardCharsets.US_ASCII, out);
      PrefixedByteArrayCodec.writeBytes(keyData, out);
    } catch (Throwable e) {
      throw ExceptionTools.toIOException(e);
    }
  }

  private static byte[] toUnsignedBytes(BigInteger value, int size) {
    byte[] bytes = value.toByteArray();
    if (bytes.length == size) {
      return bytes;
    }
    byte[] result = new byte[size];
    int length = Math.min(bytes.length, size);
    System.arraycopy(bytes, bytes.length - length, result, size - length, length);
    return result;
  }

  public static PublicKey readEcKey(InputStream in, Provider provider) throws IOException {
    try {
      String algorithmName = PrefixedStringCodec.readString(StandardCharsets.US_ASCII, in);
      checkHeader(algorithmName);

      String curveName = PrefixedStringCodec.readString(StandardCharsets.US_ASCII, in);
      byte[] keyBytes = PrefixedByteArrayCodec.readBytes(in);
      int keySize = (keyBytes.length - 1) / 2;
      byte[] keyX = ArrayUtils.copy(keyBytes, 1, new byte[keySize]);
      byte[] keyY = ArrayUtils.copy(keyBytes, 1 + keySize, new byte[keySize]);

      AlgorithmParameters parameters;
      if (provider != null) {
        parameters = AlgorithmParameters.getInstance(strings[11], provider);
      } else {
        parameters = AlgorithmParameters.getInstance(strings[9]);
      }

      parameters.init(new ECGenParameterSpec(findCurveAlias(curveName)));
      ECParameterSpec ecParameterSpec = parameters.getParameterSpec(ECParameterSpec.class);
      java.security.spec.ECPoint publicPoint = new ECPoint(new BigInteger(1, keyX), new BigInteger(1, keyY));
      ECPublicKeySpec keySpec = new ECPublicKeySpec(publicPoint, ecParameterSpec);

      KeyFactory keyFactory;
      if (provider != null) {
        keyFactory = KeyFactory.getInstance(strings[9], provider);
      } else {
        keyFactory = KeyFactory.getInstance(strings[9]);
      }

      return keyFactory.generatePublic(keySpec);
    } catch (Throwable e) {
      throw ExceptionTools.toIOException(e);
    }
  }

  private static void checkHeader(String actualHeader) throws IOException {
    if (!actualHeader.startsWith(strings[1])) {
      throw new IOException(strings[5] + actualHeader);
    }
  }

  public static EcPublicKeyCodec createDefault() {
    return new EcPublicKeyCodec(null);
  }

  public static EcPublicKeyCodec createWithProvider() {
    return new EcPublicKeyCodec(CipherProvider.getProvider());
  }

  private static String findCurveAlias(String curveName) {
    for (Map.Entry<String, String> e : curveNames.entrySet()) {
      if (e.getValue().equals(curveName)) {
        return e.getKey();
      }
    }

    return curveName;
  }

  public static String curveNameOf(ECPublicKey key) {
    org.bouncycastle.jce.spec.ECParameterSpec ecSpec = EC5Util.convertSpec(key.getParams());
    String curveOID = findCurveOid(ecSpec);
    return curveNames.getOrDefault(curveOID, curveOID);
  }

  private static String findCurveOid(org.bouncycastle.jce.spec.ECParameterSpec ecParameterSpec) {
    Enumeration<String> curveNames = ECNamedCurveTable.getNames();
    while (curveNames.hasMoreElements()) {
      String curveName = curveNames.nextElement();
      X9ECParameters curveParams = ECNamedCurveTable.getByName(curveName);
      if (curveParams.getN().equals(ecParameterSpec.getN())
          && curveParams.getH().equals(ecParameterSpec.getH())
          && curveParams.getCurve().equals(ecParameterSpec.getCurve())
          && curveParams.getG().equals(ecParameterSpec.getG())
      ) {
        return ECNamedCurveTable.getOID(curveName).toString();
      }
    }

    throw new IllegalArgumentException(String.format(strings[3], ecParameterSpec));
  }

  public EcPublicKeyCodec(Provider provider) {
    this.provider = provider;
  }

  @Override
  public void write(PublicKey data, OutputStream out) throws IOException {
    writeEcKey(data, out);
  }

  @Override
  public PublicKey read(InputStream in) throws IOException {
    return readEcKey(in, provider);
  }
}
