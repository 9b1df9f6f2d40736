package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class CertificateMapAssembler {

    private CertificateMapAssembler() {
    }

    public static void write(CertificateMap map, OutputStream out) throws IOException {
        try {
            String[] aliases = map.getAliases();
            Uint32.writeValue(aliases.length, out);
            for (int i = 0; i < aliases.length; i++) {
                String alias = aliases[i];
                Data.writeValue(alias, strings[1], out);
                Data.writeValue(map.get(alias).getCertificate().getEncoded(), out);
            }
            CertificateMapAssembler$DateAssembler.write(map, out);
        } catch (Throwable e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(out);
        }
    }

    public static CertificateMap read(InputStream in) throws IOException {
        try {
            int numEntries = (int) Uint32.readValue(in);
            CertificateMap map = new CertificateMap();
            CertificateRecord[] records = new CertificateRecord[numEntries];
            CertificateFactory factory = CertificateFactory.getInstance(strings[0]);
            for (int i = 0; i < numEntries; i++) {
                String alias = Data.readValue(in, strings[1]);
                byte[] value = Data.readValue(in);
                Certificate certificate = factory.generateCertificate(new ByteArrayInputStream(value));
                records[i] = new CertificateRecord(certificate);
                map.set(alias, records[i]);
            }
            CertificateMapAssembler$DateAssembler.read(records, in);
            return map;
        } catch (Throwable e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(in);
        }
    }

    private static final String[] strings = {
            "",
            "",
    };

    // Decodes the encoded string table in place.
    static {
        int n = strings.length;
        for (int i = 0; i < n; i++)
            strings[i] = fromXorChars(toXorChars(strings[i]));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= (char) '|';
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char c = chars[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = 118;
                    break;
                case 1:
                    k = 18;
                    break;
                case 2:
                    k = 30;
                    break;
                case 3:
                    k = 76;
                    break;
                default:
                    k = 124;
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
