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
 * {@link KeyPair} map {@link DataCodec}.
 */
public class KeyPairMapCodec implements DataCodec<KeyPairMap> {

    private final DataReader<KeyPair>[] readers;

    private static final String[] STRINGS = decodeStrings("");

    /**
     * Constructor with key pair readers that are tried in turn to decode each stored private key.
     *
     * @param readers {@link KeyPair} readers.
     */
    @SafeVarargs
    public KeyPairMapCodec(DataReader<KeyPair>... readers) {
        this.readers = readers;
    }

    @Override
    public void write(KeyPairMap map, OutputStream stream) throws IOException {
        try {
            String[] aliases = map.getAliases();
            IntCodec.writeBigEndianValue(aliases.length, stream);
            for (String alias : aliases) {
                IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, stream);
                KeyPairRecord record = map.get(alias);
                writeKeyPair(record.getKeyPair(), stream);
                writeCertificates(record.getCertificates(), stream);
            }
            for (String alias : aliases) {
                KeyPairRecord record = map.get(alias);
                LongCodec.writeBigEndianValue(record.getCreationDate().getTime(), stream);
            }
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public KeyPairMap read(InputStream stream) throws IOException {
        try {
            int size = IntCodec.readBigEndianValue(stream);
            KeyPairMap map = new KeyPairMap();
            KeyPairRecord[] records = new KeyPairRecord[size];
            for (int i = 0, recordsLength = records.length; i < recordsLength; i++) {
                String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, stream);
                KeyPair keyPair = readKeyPair(stream);
                Certificate[] certificates = readCertificates(stream);
                records[i] = new KeyPairRecord(keyPair, certificates);
                map.set(alias, records[i]);
            }
            if (stream.available() != 0) {
                for (KeyPairRecord record : records) {
                    long creationDate = LongCodec.readBigEndianValue(stream);
                    record.setCreationDate(new Date(creationDate));
                }
            }
            return map;
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private void writeKeyPair(KeyPair keyPair, OutputStream stream) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(keyPair.getPublic().getEncoded(), stream);
        IntByteArrayCodec.writeBigEndianValue(keyPair.getPrivate().getEncoded(), stream);
    }

    private KeyPair readKeyPair(InputStream stream) throws Exception {
        IntByteArrayCodec.readBigEndianValue(stream);
        byte[] bytes = IntByteArrayCodec.readBigEndianValue(stream);
        for (DataReader<KeyPair> reader : readers) {
            try {
                return decodeKeyPair(bytes, reader);
            } catch (Exception e) {
                // try next reader..
            }
        }
        throw new IOException(STRINGS[1]);
    }

    private KeyPair decodeKeyPair(byte[] bytes, DataReader<KeyPair> reader) throws Exception {
        return reader.read(new ByteArrayInputStream(bytes));
    }

    private void writeCertificates(Certificate[] certificates, OutputStream stream) throws Exception {
        IntCodec.writeBigEndianValue(certificates.length, stream);
        for (Certificate certificate : certificates) {
            IntByteArrayCodec.writeBigEndianValue(certificate.getEncoded(), stream);
        }
    }

    private Certificate[] readCertificates(InputStream stream) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance(STRINGS[0]);
        Certificate[] certificates = new Certificate[IntCodec.readBigEndianValue(stream)];
        for (int i = 0; i < certificates.length; i++) {
            byte[] certificate = IntByteArrayCodec.readBigEndianValue(stream);
            certificates[i] = factory.generateCertificate(new ByteArrayInputStream(certificate));
        }
        return certificates;
    }

    // Decodes the encoded string table: the first entry is 5 chars long, each later entry is preceded by its length.
    private static String[] decodeStrings(String data) {
        String[] strings = new String[2];
        int count = 0;
        int offset = 0;
        int length = 5;
        while (true) {
            char[] chars = data.substring(offset, offset + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 115 ^ mask(i);
            }
            strings[count++] = new String(chars).intern();
            offset += length;
            if (offset >= data.length()) {
                return strings;
            }
            length = data.charAt(offset++);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 60;
            case 1:
                return 1;
            case 2:
                return 69;
            case 3:
                return 21;
            case 4:
                return 13;
            case 5:
                return 34;
            default:
                return 74;
        }
    }
}
