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

public class KeyPairMapCodec implements DataCodec<KeyPairMap> {

    private final DataReader<KeyPair>[] readers;
    private static final String[] labels;

    @SafeVarargs
    public KeyPairMapCodec(DataReader<KeyPair>... readers) {
        this.readers = readers;
    }

    @Override
    public void write(KeyPairMap keyPairMap, OutputStream outputStream) throws IOException {

        try {

            String[] aliases = keyPairMap.getAliases();
            IntCodec.writeBigEndianValue(aliases.length, outputStream);

            for (String alias : aliases) {
                IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, outputStream);
                KeyPairRecord record = keyPairMap.get(alias);
                writeKeyPair(record.getKeyPair(), outputStream);
                writeCertificates(record.getCertificates(), outputStream);
            }

            for (String alias : aliases) {
                KeyPairRecord record = keyPairMap.get(alias);
                LongCodec.writeBigEndianValue(record.getCreationDate().getTime(), outputStream);
            }

        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public KeyPairMap read(InputStream inputStream) throws IOException {

        try {

            int count = IntCodec.readBigEndianValue(inputStream);
            KeyPairMap keyPairMap = new KeyPairMap();
            KeyPairRecord[] keyPairRecords = new KeyPairRecord[count];
            for (int i = 0; i < count; i++) {
                String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inputStream);
                KeyPair keyPair = readKeyPair(inputStream);
                Certificate[] certificateChain = readCertificates(inputStream);
                keyPairRecords[i] = new KeyPairRecord(keyPair, certificateChain);
                keyPairMap.set(alias, keyPairRecords[i]);
            }

            if (inputStream.available() != 0) {

                for (KeyPairRecord keyPairRecord : keyPairRecords) {
                    long creationDate = LongCodec.readBigEndianValue(inputStream);
                    keyPairRecord.setCreationDate(new Date(creationDate));
                }

            }

            return keyPairMap;

        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private void writeKeyPair(KeyPair keyPair, OutputStream outputStream) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(keyPair.getPublic().getEncoded(), outputStream);
        IntByteArrayCodec.writeBigEndianValue(keyPair.getPrivate().getEncoded(), outputStream);
    }

    private KeyPair readKeyPair(InputStream inputStream) throws Exception {
        IntByteArrayCodec.readBigEndianValue(inputStream);
        byte[] privateKeyBytes = IntByteArrayCodec.readBigEndianValue(inputStream);
        for (DataReader<KeyPair> reader : readers) {
            try {
                return decodeKeyPair(privateKeyBytes, reader);
            } catch (Exception ex) {
                // try the next reader
            }
        }
        throw new IOException(labels[1]);
    }

    private KeyPair decodeKeyPair(byte[] privateKeyBytes, DataReader<KeyPair> reader) throws Exception {
        return reader.read(new ByteArrayInputStream(privateKeyBytes));
    }

    private void writeCertificates(Certificate[] certificateChain, OutputStream outputStream) throws Exception {
        IntCodec.writeBigEndianValue(certificateChain.length, outputStream);
        for (Certificate certificate : certificateChain) {
            IntByteArrayCodec.writeBigEndianValue(certificate.getEncoded(), outputStream);
        }
    }

    private Certificate[] readCertificates(InputStream inputStream) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance(labels[0]);
        Certificate[] certificateChain = new Certificate[IntCodec.readBigEndianValue(inputStream)];
        for (int i = 0; i < certificateChain.length; i++) {
            byte[] certificateBytes = IntByteArrayCodec.readBigEndianValue(inputStream);
            certificateChain[i] = certificateFactory.generateCertificate(new ByteArrayInputStream(certificateBytes));
        }
        return certificateChain;
    }

    // decodes the XOR-masked string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 5;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 53;
                        break;
                    case 4:
                        key = 70;
                        break;
                    case 5:
                        key = 3;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (77 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }

        labels = decoded;
    }

}
