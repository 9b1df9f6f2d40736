package com.elrorio.util.keystore;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class CertificateMapCodec implements DataCodec<CertificateMap> {

    @Override
    public void write(CertificateMap certificateMap, OutputStream os) throws IOException {
        try {
            String[] aliases = certificateMap.getAliases();
            IntCodec.writeBigEndianValue(aliases.length, os);
            for (String alias : aliases) {
                IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, os);
                IntByteArrayCodec.writeBigEndianValue(certificateMap.get(alias).getCertificate().getEncoded(), os);
            }
            for (String alias : aliases) {
                LongCodec.writeBigEndianValue(certificateMap.get(alias).getCreationDate().getTime(), os);
            }
        } catch (Throwable t) {
            throw StreamUtils.toIOException(t);
        } finally {
            StreamUtils.closeQuietly(os);
        }
    }

    @Override
    public CertificateMap read(InputStream is) throws IOException {
        try {
            int size = IntCodec.readBigEndianValue(is);

            CertificateMap map = new CertificateMap();

            CertificateRecord[] records = new CertificateRecord[size];
            CertificateFactory certificateFactory = CertificateFactory.getInstance(certificateType);
            for (int i = 0; i < size; i++) {
                String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, is);
                byte[] cert = IntByteArrayCodec.readBigEndianValue(is);
                Certificate certificate = certificateFactory.generateCertificate(new ByteArrayInputStream(cert));
                records[i] = new CertificateRecord(certificate);
                map.set(alias, records[i]);
            }
            if (is.available() == 0) {
                return map;
            }

            for (CertificateRecord record : records) {
                long l = LongCodec.readBigEndianValue(is);
                record.setCreationDate(new Date(l));
            }
            return map;
        } catch (Throwable t) {
            throw StreamUtils.toIOException(t);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    private static final String certificateType;

    // Decodes the obfuscated certificate type string.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int key = 95;
        boolean checkEnd = charCount > 1;
        while (true) {
            if (!checkEnd) {
                int index = pos;
                while (true) {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 30;
                            break;
                        case 1:
                            mask = 10;
                            break;
                        case 2:
                            mask = 4;
                            break;
                        case 3:
                            mask = 98;
                            break;
                        case 4:
                            mask = 41;
                            break;
                        case 5:
                            mask = 10;
                            break;
                        default:
                            mask = 81;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    pos++;
                    if (key != 0) {
                        break;
                    }
                    index = key;
                }
                checkEnd = true;
                continue;
            }
            if (charCount <= pos) {
                certificateType = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
    }
}
