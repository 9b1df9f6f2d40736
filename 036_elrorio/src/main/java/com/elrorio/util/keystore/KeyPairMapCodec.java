package com.elrorio.util.keystore;

import com.elrorio.util.io.BytesIo;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.IntIo;
import com.elrorio.util.io.LongFormat;
import com.elrorio.util.io.StringIo;
import com.elrorio.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class KeyPairMapCodec implements DataCodec<KeyPairMap> {

    private static final String charset;
    private final DataReader<KeyPair>[] keyPairReaders;
    private static final String[] strings;

    public KeyPairMapCodec(DataReader<KeyPair>... keyPairReaders) {
        this.keyPairReaders = keyPairReaders;
    }

    @Override
    public void write(KeyPairMap keyPairMap, OutputStream outputStream) throws IOException {
        try {
            String[] aliases = keyPairMap.getAliases();
            IntIo.write(aliases.length, outputStream);
            for (String keyAlias : aliases) {
                StringIo.write(keyAlias, charset, outputStream);
                KeyPairRecord keyPairRecord = keyPairMap.get(keyAlias);
                writeKeyPair(keyPairRecord.getKeyPair(), outputStream);
                writeCertificates(keyPairRecord.getCertificates(), outputStream);
                if (CertificateMap.flowFlag != 0) break;
            }
            for (String string : aliases) {
                LongFormat.write(keyPairMap.get(string).getCreationDate().getTime(), outputStream);
                if (CertificateMap.flowFlag != 0) break;
            }
        } catch (Throwable throwable) {
            throw IoUtils.wrap(throwable);
        }
    }

    @Override
    public KeyPairMap read(InputStream inputStream) throws IOException {
        try {
            int numKeys = IntIo.read(inputStream);
            KeyPairMap keyPairMap = new KeyPairMap();
            KeyPairRecord[] keyPairRecords = new KeyPairRecord[numKeys];
            for (int i = 0; i < numKeys; i++) {
                String alias = StringIo.read(charset, inputStream);
                KeyPair EXCEPTION_VALUE_POS = readKeyPair(inputStream);
                Certificate[] certificates = readCertificates(inputStream);
                keyPairRecords[i] = new KeyPairRecord(EXCEPTION_VALUE_POS, certificates);
                keyPairMap.set(alias, keyPairRecords[i]);
                if (CertificateMap.flowFlag != 0) break;
            }
            if (inputStream.available() != 0) {
                for (KeyPairRecord publicKeyRecord : keyPairRecords) {
                    long dateMillis = LongFormat.read(inputStream);
                    publicKeyRecord.setCreationDate(new Date(dateMillis));
                    if (CertificateMap.flowFlag != 0) break;
                }
            }
            return keyPairMap;
        } catch (Throwable throwable) {
            throw IoUtils.wrap(throwable);
        }
    }

    private void writeKeyPair(KeyPair keyPair, OutputStream outputStream) throws IOException {
        BytesIo.write(keyPair.getPublic().getEncoded(), outputStream);
        BytesIo.write(keyPair.getPrivate().getEncoded(), outputStream);
    }

    private KeyPair readKeyPair(InputStream inputStream) throws Exception {
        // the public key bytes are skipped; the key pair is rebuilt from the private key bytes
        BytesIo.read(inputStream);
        byte[] privateKeyBytes = BytesIo.read(inputStream);
        for (DataReader<KeyPair> keyPairReader : keyPairReaders) {
            try {
                return parseKeyPair(privateKeyBytes, keyPairReader);
            } catch (Exception ignored) {
            }
            if (CertificateMap.flowFlag != 0) break;
        }
        throw new IOException(strings[1]);
    }

    private KeyPair parseKeyPair(byte[] keyBytes, DataReader<KeyPair> keyPairReader) throws Exception {
        return keyPairReader.read(new ByteArrayInputStream(keyBytes));
    }

    private void writeCertificates(Certificate[] certificates, OutputStream outputStream) throws Exception {
        IntIo.write(certificates.length, outputStream);
        for (Certificate certificate : certificates) {
            BytesIo.write(certificate.getEncoded(), outputStream);
            if (CertificateMap.flowFlag != 0) break;
        }
    }

    private Certificate[] readCertificates(InputStream inputStream) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance(strings[0]);
        Certificate[] certificates = new Certificate[IntIo.read(inputStream)];
        for (int i = 0; i < certificates.length; i++) {
            byte[] certData = BytesIo.read(inputStream);
            if (CertificateMap.flowFlag != 0) return certificates;
            certificates[i] = certificateFactory.generateCertificate(new ByteArrayInputStream(certData));
            if (CertificateMap.flowFlag != 0) break;
        }
        return certificates;
    }

    // decodes the obfuscated string constants
    static {
        charset = decode("");
        strings = new String[]{decode(""), decode("")};
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 26;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
