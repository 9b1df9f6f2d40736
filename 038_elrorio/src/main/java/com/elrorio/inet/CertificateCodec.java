package com.elrorio.inet;

import com.elrorio.util.Base64Format;
import com.elrorio.util.StringUtil;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.DERBitString;

public class CertificateCodec {

    private static final String[] messages;

    static {
        // unpacks the masked message strings
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\f';
        int key = 21;
        boolean secondBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
            } else if (!secondBlock) {
                // the remaining strings come from a second block with its own key
                packed = "";
                packedLength = "".length();
                segmentLength = '\u0002';
                key = 38;
                secondBlock = true;
                position = -1;
            } else {
                break;
            }
        }
        messages = decoded;
    }

    public static String encode(CertificateInfo info) {
        String s = String.format(messages[1],
                formatCn(info),
                formatKeySize(info),
                formatPublicKey(info),
                formatKeyUsage(info));
        if (s.getBytes(StandardCharsets.UTF_8).length < 999) {
            String s1 = String.format(messages[0], s, formatExtendedKeyUsages(info), formatChain(info));
            if (s1.getBytes(StandardCharsets.UTF_8).length <= 999) {
                return s1;
            }
        }
        return s;
    }

    public static CertificateInfo decode(String s) throws Exception {
        String[] strings = StringUtil.split(s, "\n", false);
        String cn = null;
        String publicKey = null;
        BigInteger keySize = null;
        String chain = null;
        EnumSet<KeyUsage> keyUsages = null;
        EnumSet<ExtendedKeyUsage> extendedKeyUsages = null;
        for (String string : strings) {
            String tag = string.substring(0, 2);
            String value = string.substring(2);
            if (tag.equals(messages[2])) {
                keySize = new BigInteger(value, 16);
            } else if (tag.equals(messages[3])) {
                publicKey = value;
            } else if (tag.equals(messages[4])) {
                cn = new String(Base64Format.parseData(value), StandardCharsets.US_ASCII);
            } else if (tag.equals(messages[5])) {
                chain = new String(Base64Format.parseData(value), StandardCharsets.US_ASCII);
            } else if (tag.equals(messages[6])) {
                extendedKeyUsages = ExtendedKeyUsage.usagesOf(value.split(""));
            } else if (tag.equals(messages[7])) {
                keyUsages = KeyUsage.usagesOf(Integer.parseInt(value, 16));
            }
        }
        return new CertificateInfo(cn, keySize, publicKey, keyUsages, extendedKeyUsages, chain);
    }

    private static String formatKeyUsage(CertificateInfo info) {
        DERBitString kuData = (DERBitString) KeyUsage.format(info.keyUsages).toASN1Primitive();
        return Integer.toString(kuData.intValue(), 16);
    }

    private static String formatPublicKey(CertificateInfo info) {
        return info.publicKey;
    }

    private static String formatKeySize(CertificateInfo info) {
        return info.keySize.toString(16);
    }

    private static String formatCn(CertificateInfo info) {
        return Base64Format.formatData(info.cn.getBytes(StandardCharsets.US_ASCII));
    }

    private static String formatChain(CertificateInfo info) {
        return Base64Format.formatData(info.chain.getBytes(StandardCharsets.US_ASCII));
    }

    private static String formatExtendedKeyUsages(CertificateInfo info) {
        return info.extendedKeyUsages.stream().map(x -> x.id.getId()).collect(Collectors.joining(""));
    }

    private CertificateCodec() {
    }
}
