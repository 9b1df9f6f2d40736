package com.elrorio.util;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntegerCodec;
import com.elrorio.util.io.LengthPrefixedByteArrayCodec;
import com.elrorio.util.io.LengthPrefixedStringCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class CertificateMapCodec implements DataCodec<CertificateMap> {

    private static final String certificateType = decode("");

    @Override
    public void write(CertificateMap value, OutputStream out) throws IOException {
        int flag = KeyPairRecord.primaryFlag();
        try {
            try {
                String[] aliases = value.getAliases();
                IntegerCodec.writeIntBigEndian(aliases.length, out);
                for (String alias : aliases) {
                    LengthPrefixedStringCodec.writeString(alias, StandardCharsets.UTF_8, out);
                    LengthPrefixedByteArrayCodec.writeBytes(value.get(alias).getCertificate().getEncoded(), out);
                    if (flag != 0) {
                        break;
                    }
                }
                for (String alias : aliases) {
                    CertificateRecord certificateRecord = value.get(alias);
                    LongCodec.writeLong(certificateRecord.getCreationDate().getTime(), out);
                    // a set flag returns without closing the stream
                    if (flag != 0) {
                        return;
                    }
                }
            } catch (Throwable e) {
                throw StreamTools.toIOException(e);
            }
        } catch (Throwable e) {
            StreamTools.close(out);
            throw e;
        }
        StreamTools.close(out);
    }

    @Override
    public CertificateMap read(InputStream in) throws IOException {
        int flag = KeyPairRecord.secondaryFlag();
        try {
            int certificateCount = IntegerCodec.readIntBigEndian(in);
            CertificateMap result = new CertificateMap();
            CertificateRecord[] records = new CertificateRecord[certificateCount];
            CertificateFactory factory = CertificateFactory.getInstance(certificateType);
            readCertificates:
            {
                for (int i = 0; i < certificateCount; i++) {
                    String alias = LengthPrefixedStringCodec.readString(StandardCharsets.UTF_8, in);
                    byte[] certificateData = LengthPrefixedByteArrayCodec.readBytes(in);
                    Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(certificateData));
                    records[i] = new CertificateRecord(certificate);
                    result.set(alias, records[i]);
                    // a clear flag stops after the first certificate and skips the end-of-data check
                    if (flag == 0) {
                        break readCertificates;
                    }
                }
                // older data carries no creation dates
                if (in.available() == 0) {
                    return result;
                }
            }
            for (CertificateRecord record : records) {
                long timestamp = LongCodec.readLong(in);
                record.setCreationDate(new Date(timestamp));
                if (flag == 0) {
                    break;
                }
            }
            return result;
        } catch (Throwable e) {
            throw StreamTools.toIOException(e);
        } finally {
            StreamTools.close(in);
        }
    }

    // reverses the XOR obfuscation of a string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        char key = 114;
        for (int i = 0; i < chars.length; i++) {
            switch (i % 7) {
                case 0: chars[i] = (char) (chars[i] ^ key ^ 26);
                    break;
                case 1: chars[i] = (char) (chars[i] ^ key ^ '!');
                    break;
                case 2: chars[i] = (char) (chars[i] ^ key ^ 'B');
                    break;
                case 3: chars[i] = (char) (chars[i] ^ key ^ 'w');
                    break;
                case 4: chars[i] = (char) (chars[i] ^ key ^ '3');
                    break;
                case 5: chars[i] = (char) (chars[i] ^ key ^ ')');
                    break;
                default: chars[i] = (char) (chars[i] ^ key ^ ',');
            }
        }
        return new String(chars).intern();
    }
}
