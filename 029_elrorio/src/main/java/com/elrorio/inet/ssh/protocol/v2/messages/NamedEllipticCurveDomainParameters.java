package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.KeyValuePair;
import com.elrorio.util.MapFactory;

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

    private static final String[] errorFormats;
    private static final Map<String, String> oidNames;

    static {
        // Decodes the string table used by this class.
        String[] strings = new String[8];
        int size = 0;

        String string = "";
        int end = string.length();
        int segmentLength = 8;
        int key = 44;
        int index = -1;
        boolean lastPart = false;
        while (true) {
            index++;
            char[] chars = string.substring(index, index + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mix;
                switch (i % 7) {
                    case 0:
                        mix = 95;
                        break;
                    case 1:
                        mix = 98;
                        break;
                    case 2:
                        mix = 6;
                        break;
                    case 3:
                        mix = 109;
                        break;
                    case 4:
                        mix = 101;
                        break;
                    case 5:
                        mix = 39;
                        break;
                    default:
                        mix = 108;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mix));
            }
            strings[size++] = new String(chars).intern();
            if ((index += segmentLength) < end) {
                segmentLength = string.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            string = "";
            end = string.length();
            segmentLength = 19;
            key = 86;
            index = -1;
            lastPart = true;
        }
        errorFormats = strings;
        oidNames = MapFactory.create(new KeyValuePair[] {
                KeyValuePair.of(errorFormats[6], errorFormats[4]),
                KeyValuePair.of(errorFormats[3], errorFormats[0]),
                KeyValuePair.of(errorFormats[5], errorFormats[1])});
    }

    public static String oidFor(String curveName) {
        for (Map.Entry<String, String> entry : oidNames.entrySet()) {
            if (entry.getValue().equals(curveName))
                return entry.getKey();
        }
        return curveName;
    }

    public static String identifierFor(Key key) {
        String oid;
        if (key instanceof ECPublicKey) {
            oid = oidFromSpec(EC5Util.convertSpec(((ECPublicKey) key).getParams()));
            return oidNames.getOrDefault(oid, oid);
        }
        if (key instanceof org.bouncycastle.jce.interfaces.ECPublicKey) {
            oid = oidFromSpec(((org.bouncycastle.jce.interfaces.ECPublicKey) key).getParameters());
            return oidNames.getOrDefault(oid, oid);
        }
        if (key instanceof ECPrivateKey) {
            oid = oidFromSpec(EC5Util.convertSpec(((ECPrivateKey) key).getParams()));
            return oidNames.getOrDefault(oid, oid);
        }
        if (key instanceof org.bouncycastle.jce.interfaces.ECPrivateKey) {
            oid = oidFromSpec(((org.bouncycastle.jce.interfaces.ECPrivateKey) key).getParameters());
            return oidNames.getOrDefault(oid, oid);
        }
        throw new IllegalArgumentException(String.format(errorFormats[2], key.getClass()));
    }

    public static X9ECParameters parametersFor(String oid) {
        for (Map.Entry<String, String> entry : oidNames.entrySet()) {
            if (entry.getValue().equals(oid))
                return ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(entry.getKey()));
        }
        X9ECParameters parameters = ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(oid));
        if (parameters == null) {
            parameters = ECNamedCurveTable.getByName(oid);
        }
        return parameters;
    }

    private static String oidFromSpec(final ECParameterSpec params) {
        final Enumeration<String> curveNames = ECNamedCurveTable.getNames();
        while (curveNames.hasMoreElements()) {
            final String name = curveNames.nextElement();
            final X9ECParameters x9 = ECNamedCurveTable.getByName(name);
            if (x9.getN().equals(params.getN()) &&
                x9.getH().equals(params.getH()) &&
                x9.getCurve().equals(params.getCurve()) &&
                x9.getG().equals(params.getG())) {
                return ECNamedCurveTable.getOID(name).toString();
            }
        }
        throw new IllegalArgumentException(String.format(errorFormats[7], params));
    }

    private NamedEllipticCurveDomainParameters() {}

}
