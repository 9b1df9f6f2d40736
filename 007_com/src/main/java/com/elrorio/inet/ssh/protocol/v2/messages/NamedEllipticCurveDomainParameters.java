package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.Pair;
import com.elrorio.util.CollectionUtil;

import java.security.Key;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.util.Enumeration;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.bouncycastle.jce.spec.ECParameterSpec;

public class NamedEllipticCurveDomainParameters {

  private static final String[] formats;

  // Strings are stored XOR-encoded in two packed parts and decoded here.
  static {
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int chunkLength = '\u001b';
    int key = 82;
    int[] mask = {73, 67, 60, 111, 83, 49, 82};
    int position = -1;
    boolean secondPart = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < packed.length()) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      secondPart = true;
      packed = "";
      chunkLength = '\u0019';
      key = 75;
      position = -1;
    }
    formats = decoded;
  }

  private static final Map<String, String> oidToName = CollectionUtil.mapOfEntries(new Pair[] {Pair.pair(formats[7], formats[1]), Pair.pair(formats[2], formats[5]), Pair.pair(formats[3], formats[4])});

  public static String oidFor(String name) {
    for (Map.Entry<String, String> entry : oidToName.entrySet()) {
      try {
      if (entry.getValue().equals(name)) {
        return entry.getKey();
      }
      }
      catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    }

    return name;
  }

  public static String identifierFor(Key key) {
    if (key instanceof ECPublicKey) {

      ECPublicKey ecPublicKey = (ECPublicKey) key;
      String oid = findOid(EC5Util.convertSpec(ecPublicKey.getParams()));
      return oidToName.getOrDefault(oid, oid);
    }

    if (key instanceof org.bouncycastle.jce.interfaces.ECPublicKey) {

      org.bouncycastle.jce.interfaces.ECPublicKey ecPublicKey = (org.bouncycastle.jce.interfaces.ECPublicKey) key;
      String oid = findOid(ecPublicKey.getParameters());
      return oidToName.getOrDefault(oid, oid);
    }

    if (key instanceof ECPrivateKey) {
      ECPrivateKey ecPublicKey = (ECPrivateKey) key;
      String oid = findOid(EC5Util.convertSpec(ecPublicKey.getParams()));
      return oidToName.getOrDefault(oid, oid);
    }

    if (key instanceof org.bouncycastle.jce.interfaces.ECPrivateKey) {
      org.bouncycastle.jce.interfaces.ECPrivateKey ecPublicKey = (org.bouncycastle.jce.interfaces.ECPrivateKey) key;
      String oid = findOid(ecPublicKey.getParameters());
      return oidToName.getOrDefault(oid, oid);
    }

    throw new IllegalArgumentException(String.format(formats[6], key.getClass()));
  }

  public static X9ECParameters parametersFor(String curveId) {
    String marker = SshMsgUserAuthRequest.getMarker();
    for (Map.Entry<String, String> entry : oidToName.entrySet()) {
      try {
      if (entry.getValue().equals(curveId)) {
        return ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(entry.getKey()));
      }
      }
      catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      if (marker == null) {
        break;
      }
    }

    X9ECParameters parameters = ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(curveId));

    if (parameters == null) {
      parameters = ECNamedCurveTable.getByName(curveId);
    }

    return parameters;
  }

  private static String findOid(ECParameterSpec spec) {
    String marker = SshMsgUserAuthRequest.getMarker();
    Enumeration<String> namedCurveTableNames = ECNamedCurveTable.getNames();

    while (namedCurveTableNames.hasMoreElements()) {
      String name = namedCurveTableNames.nextElement();
      X9ECParameters parameters = ECNamedCurveTable.getByName(name);
      try {
        if (parameters.getN().equals(spec.getN()) && parameters.getH().equals(spec.getH()) && parameters.getCurve().equals(spec.getCurve()) && parameters.getG().equals(spec.getG())) {
          return ECNamedCurveTable.getOID(name).toString();
        }
      }
      catch (IllegalArgumentException e) {
        throw unwrap(e);
      }

      if (marker == null) {
        break;
      }
    }

    throw new IllegalArgumentException(String.format(formats[0], spec));
  }

  private NamedEllipticCurveDomainParameters() { super(); }

  private static IllegalArgumentException unwrap(IllegalArgumentException e) { return e; }
}
