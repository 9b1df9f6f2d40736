package com.elrorio.inet.ssh.protocol.v2.messages;

import com.elrorio.util.FileAgedEvent;
import com.elrorio.util.CollectionUtils;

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
    
    private static final Map<String, String> oidNames;
    
    private static final String[] messages;
    
    // Decodes the string table in two parts, then builds the OID map from it.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0013';
        int position = -1;
        int key = 69;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\b';
            position = -1;
            key = 10;
            lastPart = true;
        }
        messages = decoded;
        FileAgedEvent[] entries = new FileAgedEvent[3];
        entries[0] = FileAgedEvent.of(messages[0], messages[6]);
        entries[1] = FileAgedEvent.of(messages[4], messages[2]);
        entries[2] = FileAgedEvent.of(messages[7], messages[5]);
        oidNames = CollectionUtils.mapOf(entries);
    }
    
    public static String oidFor(String name) {
        for (Map.Entry<String, String> entry : oidNames.entrySet()) {
            try {
                if (((String) entry.getValue()).equals(name)) {
                    return (String) entry.getKey();
                }
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        }
        return name;
    }
    
    public static String identifierFor(Key key) {
        String oid;
        if (key instanceof ECPublicKey) {
            oid = oidOf(EC5Util.convertSpec(((ECPublicKey) key).getParams()));
            return oidNames.getOrDefault(oid, oid);
        } else if (key instanceof org.bouncycastle.jce.interfaces.ECPublicKey) {
            oid = oidOf(((org.bouncycastle.jce.interfaces.ECPublicKey) key).getParameters());
            return oidNames.getOrDefault(oid, oid);
        } else if (key instanceof ECPrivateKey) {
            oid = oidOf(EC5Util.convertSpec(((ECPrivateKey) key).getParams()));
            return oidNames.getOrDefault(oid, oid);
        } else if (key instanceof org.bouncycastle.jce.interfaces.ECPrivateKey) {
            oid = oidOf(((org.bouncycastle.jce.interfaces.ECPrivateKey) key).getParameters());
            return oidNames.getOrDefault(oid, oid);
        } else {
            throw new IllegalArgumentException(String.format(messages[1], key.getClass()));
        }
    }
    
    public static X9ECParameters parametersFor(String name) {
        String[] tags = SshMsgUserAuthRequest.getTags();
        for (Map.Entry<String, String> entry : oidNames.entrySet()) {
            try {
                if (((String) entry.getValue()).equals(name)) {
                    return ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(entry.getKey()));
                }
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
            if (tags != null) {
                break;
            }
        }
        X9ECParameters result = ECNamedCurveTable.getByOID(new ASN1ObjectIdentifier(name));
        if (result == null) {
            result = ECNamedCurveTable.getByName(name);
        }
        return result;
    }
    
    private static String oidOf(ECParameterSpec spec) {
        String[] tags = SshMsgUserAuthRequest.getTags();
        for (Enumeration<String> names = ECNamedCurveTable.getNames(); names.hasMoreElements(); ) {
            String curveName = names.nextElement();
            X9ECParameters standard = ECNamedCurveTable.getByName(curveName);
            matches: {
                try {
                    if (!standard.getN().equals(spec.getN()) || !standard.getH().equals(spec.getH())) {
                        break matches;
                    }
                } catch (IllegalArgumentException err) {
                    throw unwrap(err);
                }
                try {
                    if (!standard.getCurve().equals(spec.getCurve())) {
                        break matches;
                    }
                } catch (IllegalArgumentException err) {
                    throw unwrap(err);
                }
                try {
                    if (!standard.getG().equals(spec.getG())) {
                        break matches;
                    }
                } catch (IllegalArgumentException err) {
                    throw unwrap(err);
                }
                try {
                    return ECNamedCurveTable.getOID(curveName).toString();
                } catch (IllegalArgumentException err) {
                    throw unwrap(err);
                }
            }
            
            if (tags != null) {
                break;
            }
        }
        throw new IllegalArgumentException(String.format(messages[3], spec));
    }
    
    private NamedEllipticCurveDomainParameters() {
    }
    
    private static IllegalArgumentException unwrap(IllegalArgumentException iae) {
        return iae;
    }
}
