package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class CertificateMapAssembler {

    private static final String[] strings;
    static {
        String[] values = new String[2];
        values[0] = decodeString(encodeChars(""));
        values[1] = decodeString(encodeChars(""));
        strings = values;
    }

    public static void write(CertificateMap objCertificateMap, OutputStream objOutputStream) throws IOException {

        int counter = KeyPairRecord.flag;
        try {
            String[] certificateAliases = objCertificateMap.getAliases();
            Uint32.writeValue(certificateAliases.length, objOutputStream);
            for (int i = 0; i < certificateAliases.length; i++) {
                String sAlias = certificateAliases[i];
                Data.writeValue(sAlias, strings[0], objOutputStream);
                byte[] byteArrayCertData = objCertificateMap.get(sAlias).getCertificate().getEncoded();
                Data.writeValue(byteArrayCertData, objOutputStream);
                if (counter != 0) {
                    break;
                }
            }
            CertificateMapAssembler$DateAssembler.write(objCertificateMap, objOutputStream);
        } catch (Throwable objThrowable) {
            throw new IOException(objThrowable.getMessage());
        } finally {
            IOTools.close(objOutputStream);
        }
    }


    public static CertificateMap read(InputStream objInputStream) throws IOException {

        int counter = KeyPairRecord.flag;
        try {
            int certificateCount = (int)Uint32.readValue(objInputStream);
            CertificateMap objCertificateMap = new CertificateMap();
            CertificateRecord[] certificateRecords = new CertificateRecord[certificateCount];
            CertificateFactory objCertificateFactory = CertificateFactory.getInstance(strings[1]);
            for (int i = 0; i < certificateCount; i++) {
                String sAlias = Data.readValue(objInputStream, strings[0]);
                byte[] byteArrayCertData = Data.readValue(objInputStream);
                Certificate objCertificate = objCertificateFactory.generateCertificate(new ByteArrayInputStream(byteArrayCertData)); //NOPMD
                certificateRecords[i] = new CertificateRecord(objCertificate);
                objCertificateMap.set(sAlias, certificateRecords[i]);
                if (counter != 0) {
                    break;
                }
            }
            CertificateMapAssembler$DateAssembler.read(certificateRecords, objInputStream);
            return objCertificateMap;
        } catch (Throwable objThrowable) {
            throw new IOException(objThrowable.getMessage());
        } finally {
            IOTools.close(objInputStream);
        }
    }

    private CertificateMapAssembler() {
    }

    private static char[] encodeChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] = (char)(cc[0] ^ 0x1e);
        }
        return cc;
    }

    // Unmasks the characters with a repeating five-value XOR key.
    private static String decodeString(final char[] cc) {
        for (int i = 0, len = cc.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 30;
                    break;
            }
            cc[i] = (char)(cc[i] ^ key);
        }
        return new String(cc).intern();
    }
}
