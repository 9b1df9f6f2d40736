package com.elrorio.util;

import com.elrorio.util.io.ByteArrayCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class CertificateMapCodec implements DataCodec<CertificateMap> {

    private static final String certificateType = certificateType();

    @Override
    public void write(CertificateMap source, OutputStream target) throws IOException {
        try {
            String[] aliases = source.getAliases();
            IntCodec.writeIntDefaultOrder(aliases.length, target);
            for (String alias : aliases) {
                StringCodec.writeString(alias, StandardCharsets.UTF_8, target);
                byte[] encoded = source.get(alias).getCertificate().getEncoded();
                ByteArrayCodec.writeBytes(encoded, target);
            }
            for (String alias : aliases) {
                CertificateRecord entry = source.get(alias);
                LongCodec.writeLongDefaultOrder(entry.getCreationDate().getTime(), target);
            }
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(target);
        }
    }

    @Override
    public CertificateMap read(InputStream source) throws IOException {
        try {
            int aliasCount = IntCodec.readIntDefaultOrder(source);
            CertificateMap result = new CertificateMap();
            CertificateRecord[] records = new CertificateRecord[aliasCount];
            CertificateFactory certificateFactory = CertificateFactory.getInstance(certificateType);
            for (int aliasIdx = 0; aliasIdx < aliasCount; aliasIdx++) {
                String alias = StringCodec.readString(StandardCharsets.UTF_8, source);
                byte[] bytesEncodedCertificate = ByteArrayCodec.readBytes(source);
                Certificate cert = certificateFactory.generateCertificate(new ByteArrayInputStream(bytesEncodedCertificate));
                records[aliasIdx] = new CertificateRecord(cert);
                result.set(alias, records[aliasIdx]);
            }
            // Creation dates are optional trailing data.
            if (source.available() == 0) {
                return result;
            }
            for (CertificateRecord entry : records) {
                long creationDate = LongCodec.readLongDefaultOrder(source);
                entry.setCreationDate(new Date(creationDate));
            }
            return result;
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(source);
        }
    }

    // Decodes the XOR-masked string.
    private static String certificateType() {
        char[] tmpChars = "".toCharArray();
        int k = 0;
        do {
            tmpChars[k] = (char) (tmpChars[k] ^ (92 ^ xorKeys()[k % 7]));
            k++;
        } while (k < tmpChars.length);
        return new String(tmpChars).intern();
    }

    private static int[] xorKeys() {
        return new int[] {
                0x0000003E,
                0x0000007A,
                0x00000067,
                0x0000005E,
                0x0000004C,
                0x0000006A,
                0x0000000F
        };
    }

}
