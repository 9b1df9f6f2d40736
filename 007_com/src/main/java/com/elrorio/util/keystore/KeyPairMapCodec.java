package com.elrorio.util.keystore;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

/**
 * Reads and writes a {@link KeyPairMap}: aliases with their key pairs and certificate chains,
 * followed by the creation dates of all records.
 */
public class KeyPairMapCodec implements DataCodec<KeyPairMap> {

    private static final String[] strings;
    private final DataReader<KeyPair>[] keyPairReaders;

    // decodes the string constants of this class
    static {
        String[] strings1 = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u001c';
        int offset = -1;
        while (true) {
            offset++;
            strings1[count++] = decode(packed.substring(offset, offset + partLength));
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        strings = strings1;
    }

    private static String decode(String part) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 117;
                    break;
                case 4:
                    key = 41;
                    break;
                case 5:
                    key = 10;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (113 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @SafeVarargs
    public KeyPairMapCodec(DataReader<KeyPair>... keyPairReaders) {
        this.keyPairReaders = keyPairReaders;
    }

    @Override
    public void write(KeyPairMap keyPairMap, OutputStream outputStream) throws IOException {
        try {
            String[] aliases = keyPairMap.getAliases();
            IntCodec.writeBigEndianValue(aliases.length, outputStream);

            KeyPairRecord record;
            for (String alias : aliases) {
                IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, outputStream);
                record = keyPairMap.get(alias);
                writeKeyPair(record.getKeyPair(), outputStream);
                writeCertificates(record.getCertificates(), outputStream);
            }
            for (String key : aliases) {
                record = keyPairMap.get(key);
                LongCodec.writeBigEndianValue(record.getCreationDate().getTime(), outputStream);
            }
        } catch (Throwable t) {
            throw StreamUtils.asIOException(t);
        }
    }

    @Override
    public KeyPairMap read(InputStream inputStream) throws IOException {
        try {
            int count = IntCodec.readBigEndianValue(inputStream);
            KeyPairMap keyPairMap = new KeyPairMap();
            KeyPairRecord[] records = new KeyPairRecord[count];
            KeyPair kp;
            Certificate[] cs;
            String alias;
            for (int i = 0; i < records.length; i++) {
                alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
                kp = readKeyPair(inputStream);
                cs = readCertificates(inputStream);
                records[i] = new KeyPairRecord(kp, cs);
                keyPairMap.set(alias, records[i]);
            }
            // creation dates are optional
            if (inputStream.available() == 0)
                return keyPairMap;

            KeyPairRecord r;
            for (KeyPairRecord record : records) {
                r = record;
                r.setCreationDate(new Date(LongCodec.readBigEndianValue(inputStream)));
            }
            return keyPairMap;
        } catch (Throwable t) {
            throw StreamUtils.asIOException(t);
        }
    }

    private void writeKeyPair(KeyPair keyPair, OutputStream outputStream) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(keyPair.getPublic().getEncoded(), outputStream);
        IntByteArrayCodec.writeBigEndianValue(keyPair.getPrivate().getEncoded(), outputStream);
    }

    private KeyPair readKeyPair(InputStream inputStream) throws Exception {
        // the public key bytes are skipped, the key pair is restored from the private key
        IntByteArrayCodec.readBigEndianValue(inputStream);
        byte[] privateBytes = IntByteArrayCodec.readBigEndianValue(inputStream);
        for (DataReader<KeyPair> reader : keyPairReaders) {
            try {
                return decodeKeyPair(privateBytes, reader);
            } catch (Exception e) {
                // try the next reader
            }
        }
        throw new IOException(strings[0]);
    }

    private KeyPair decodeKeyPair(byte[] keyBytes, DataReader<KeyPair> reader) throws Exception {
        return reader.read(new ByteArrayInputStream(keyBytes));
    }

    private void writeCertificates(Certificate[] certificates, OutputStream outputStream) throws Exception {
        IntCodec.writeBigEndianValue(certificates.length, outputStream);
        for (Certificate certificate : certificates)
            IntByteArrayCodec.writeBigEndianValue(certificate.getEncoded(), outputStream);
    }

    private Certificate[] readCertificates(InputStream inputStream) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance(strings[1]);
        int count = IntCodec.readBigEndianValue(inputStream);
        Certificate[] certificates = new Certificate[count];
        for (int i = 0; i < certificates.length; i++) {
            byte[] cbs = IntByteArrayCodec.readBigEndianValue(inputStream);
            certificates[i] = factory.generateCertificate(new ByteArrayInputStream(cbs));
        }
        return certificates;
    }
}
