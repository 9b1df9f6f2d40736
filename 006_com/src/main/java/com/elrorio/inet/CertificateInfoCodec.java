package com.elrorio.inet;

import com.elrorio.util.Base64Format;
import com.elrorio.util.StringChecks;
import com.elrorio.util.keystore.ExtendedKeyUsage;
import com.elrorio.util.keystore.KeyUsage;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.DERBitString;

public class CertificateInfoCodec {

    private CertificateInfoCodec() { }

    public static String encode(CertificateInfo certificateInfo) {
        String encodedCertificateInfo = String.format(formats[0x3],
                Base64Format.formatData(certificateInfo.domainName.getBytes(StandardCharsets.US_ASCII)),
                certificateInfo.id.toString(0x10),
                certificateInfo.thumbprint,
                Integer.toString(((DERBitString) KeyUsage.format(certificateInfo.keyUsage).toASN1Primitive()).intValue(), 0x10)
        );

        // extended key usages and public key are appended only while the result stays within 999 bytes
        if (encodedCertificateInfo.getBytes(StandardCharsets.UTF_8).length < 0x3e7) {
            String extendedCertificateInfo = String.format(formats[0x1],
                encodedCertificateInfo,
                certificateInfo.extendedKeyUsage.stream().map(keyUsage -> keyUsage.id.getId()).collect(Collectors.joining("")),
                Base64Format.formatData(certificateInfo.publicKey.getBytes(StandardCharsets.US_ASCII))
            );

            if (extendedCertificateInfo.getBytes(StandardCharsets.UTF_8).length <= 0x3e7) {
                encodedCertificateInfo = extendedCertificateInfo;
            }
        }
        return encodedCertificateInfo;
    }

    public static CertificateInfo decode(String encodedCertificateInfo) throws Exception {
        String domainName = null;
        BigInteger id = null;
        String thumbprint = null;
        EnumSet<KeyUsage> keyUsage = null;
        EnumSet<ExtendedKeyUsage> extendedKeyUsage = null;
        String publicKey = null;

        for (String entry : StringChecks.split(encodedCertificateInfo, "\n", false)) {
            String infoTypeCode = entry.substring(0, 2);
            String data = entry.substring(2);

            if (infoTypeCode.equals(formats[0x7])) {
                domainName = new String(Base64Format.parseData(data), StandardCharsets.US_ASCII);
            } else if (infoTypeCode.equals(formats[0x4])) {
                id = new BigInteger(data, 0x10);
            } else if (infoTypeCode.equals(formats[0x6])) {
                thumbprint = data;
            } else if (infoTypeCode.equals(formats[0x2])) {
                keyUsage = KeyUsage.usagesOf(Integer.parseInt(data, 0x10));
            } else if (infoTypeCode.equals(formats[0x0])) {
                extendedKeyUsage = ExtendedKeyUsage.usagesOf(data.split(""));
            } else if (infoTypeCode.equals(formats[0x5])) {
                publicKey = new String(Base64Format.parseData(data), StandardCharsets.US_ASCII);
            }
        }

        return new CertificateInfo(domainName, id, thumbprint, keyUsage, extendedKeyUsage, publicKey);
    }
    
    private static final String[] formats;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 2;
        int offset = -1;
        int mask = 81;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 65;
                        break;
                    case 1:
                        key = 62;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 65;
                        break;
                    case 4:
                        key = 23;
                        break;
                    case 5:
                        key = 55;
                        break;
                    default:
                        key = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) break;
            // the remaining strings come from a second packed block with its own mask
            packed = "";
            packedLength = packed.length();
            chunkLength = 2;
            offset = -1;
            mask = 109;
            secondPart = true;
        }
        formats = decoded;
    }
}
