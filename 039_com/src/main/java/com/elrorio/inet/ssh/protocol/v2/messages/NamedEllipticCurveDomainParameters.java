package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.KeyValue;
import com.elrorio.util.CollectionFactory;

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

    private static final Map<String, String> curveNames;
    private static final String[] errorMessages;

    static {
        String[] strings = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0019';
        int position = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 37;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            } while (++j < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                // each following segment is prefixed by its length
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings are stored in a second block with its own key
            lastPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u001b';
            position = -1;
            key = 55;
        }
        errorMessages = strings;
        KeyValue[] pairs = new KeyValue[3];
        pairs[0] = KeyValue.of(strings[4], strings[3]);
        pairs[1] = KeyValue.of(strings[2], strings[7]);
        pairs[2] = KeyValue.of(strings[5], strings[1]);
        curveNames = CollectionFactory.mapOf(pairs);
    }

    public static String oidFor(String curveName) {
        for (Map.Entry<String, String> entry : curveNames.entrySet()) {
            if (entry.getValue().equals(curveName)) {
                return entry.getKey();
            }
        }
        return curveName;
    }

    public static String identifierFor(Key key) {
        if (key instanceof ECPublicKey) {
            String curveName = findOidFor(EC5Util.convertSpec(((ECPublicKey) key).getParams()));
            return curveNames.getOrDefault(curveName, curveName);
        }
        if (key instanceof org.bouncycastle.jce.interfaces.ECPublicKey) {
            String curveName = findOidFor(((org.bouncycastle.jce.interfaces.ECPublicKey) key).getParameters());
            return curveNames.getOrDefault(curveName, curveName);
        }
        if (key instanceof ECPrivateKey) {
            String curveName = findOidFor(EC5Util.convertSpec(((ECPrivateKey) key).getParams()));
            return curveNames.getOrDefault(curveName, curveName);
        }
        if (key instanceof org.bouncycastle.jce.interfaces.ECPrivateKey) {
            String curveName = findOidFor(((org.bouncycastle.jce.interfaces.ECPrivateKey) key).getParameters());
            return curveNames.getOrDefault(curveName, curveName);
        }

        throw new IllegalArgumentException(String.format(errorMessages[0], key.getClass()));
    }

    public static X9ECParameters parametersFor(String curveName) {
        String[] current = SshMsgUserAuthRequest.getCurrent();
        for (Map.Entry<String, String> entry : curveNames.entrySet()) {
            if (entry.getValue().equals(curveName)) {
                return ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(entry.getKey()));
            }
            if (current == null) {
                break;
            }
        }

        X9ECParameters parameters = ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(curveName));
        if (parameters == null) {
            parameters = ECNamedCurveTable.getByName(curveName);
        }
        return parameters;
    }

    private static String findOidFor(ECParameterSpec spec) {
        String[] current = SshMsgUserAuthRequest.getCurrent();
        Enumeration<String> enumeration = ECNamedCurveTable.getNames();
        while (enumeration.hasMoreElements()) {
            String curveName = enumeration.nextElement();
            X9ECParameters parameters = ECNamedCurveTable.getByName(curveName);

            if (parameters.getN().equals(spec.getN())
                    && parameters.getH().equals(spec.getH())
                    && parameters.getCurve().equals(spec.getCurve())
                    && parameters.getG().equals(spec.getG())) {
                return ECNamedCurveTable.getOID(curveName).toString();
            }
            if (current == null) {
                break;
            }
        }

        throw new IllegalArgumentException(String.format(errorMessages[6], spec));
    }

    private NamedEllipticCurveDomainParameters() {}
}
