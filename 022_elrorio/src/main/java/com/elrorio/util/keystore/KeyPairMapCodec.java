package com.elrorio.util.keystore;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.SizedByteArrayCodec;
import com.elrorio.util.io.StringCodec;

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
    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u001c';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 60;
                        break;
                    case 5:
                        key = 115;
                        break;
                    default:
                        key = 119;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (75 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    @SafeVarargs
    @SuppressWarnings("varargs")
    public KeyPairMapCodec(DataReader<KeyPair>... readers) {
        this.readers = readers;
    }

    @Override
    public void write(KeyPairMap data, OutputStream out) throws IOException {
        try {
            String[] aliases = data.getAliases();
            IntCodec.writeInt(aliases.length, out);
            for (String alias : aliases) {
                StringCodec.writeString(alias, StandardCharsets.UTF_8, out);
                KeyPairRecord record = data.get(alias);
                writeKeyPair(record.getKeyPair(), out);
                writeCertificates(record.getCertificates(), out);
            }
            for (String alias : aliases) {
                KeyPairRecord record = data.get(alias);
                LongCodec.writeLong(record.getCreationDate().getTime(), out);
            }
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public KeyPairMap read(InputStream in) throws IOException {
        try {
            int aliasCount = IntCodec.readInt(in);
            KeyPairMap map = new KeyPairMap();
            KeyPairRecord[] records = new KeyPairRecord[aliasCount];
            for (int i = 0; i < records.length; ++i) {
                String alias = StringCodec.readString(StandardCharsets.UTF_8, in);
                KeyPair keyPair = readKeyPair(in);
                Certificate[] certificates = readCertificates(in);
                records[i] = new KeyPairRecord(keyPair, certificates);
                map.set(alias, records[i]);
            }
            if (in.available() != 0) {  // creation dates are read only when data remains
                for (KeyPairRecord record : records) {
                    long creationDate = LongCodec.readLong(in);
                    record.setCreationDate(new Date(creationDate));
                }
            }
            return map;
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private void writeKeyPair(KeyPair keyPair, OutputStream out) throws IOException {
        SizedByteArrayCodec.writeBytes(keyPair.getPublic().getEncoded(), out);
        SizedByteArrayCodec.writeBytes(keyPair.getPrivate().getEncoded(), out);
    }

    private KeyPair readKeyPair(InputStream in) throws Exception {
        SizedByteArrayCodec.readBytes(in);          // public key bytes are skipped
        byte[] privateBytes = SizedByteArrayCodec.readBytes(in);
        for (DataReader<KeyPair> reader : readers) {
            try {
                return parseKeyPair(privateBytes, reader);
            } catch (Exception ignored) {
            }
        }
        throw new IOException(strings[0]);
    }

    private KeyPair parseKeyPair(byte[] bytes, DataReader<KeyPair> reader) throws Exception {
        return reader.read(new ByteArrayInputStream(bytes));
    }

    private void writeCertificates(Certificate[] certificates, OutputStream out) throws Exception {
        IntCodec.writeInt(certificates.length, out);
        for (Certificate certificate : certificates) {
            SizedByteArrayCodec.writeBytes(certificate.getEncoded(), out);
        }
    }

    private Certificate[] readCertificates(InputStream in) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance(strings[1]);
        int certificateCount = IntCodec.readInt(in);
        Certificate[] certificates = new Certificate[certificateCount];
        for (int i = 0; i < certificates.length; ++i) {
            byte[] bytes = SizedByteArrayCodec.readBytes(in);
            certificates[i] = certificateFactory.generateCertificate(new ByteArrayInputStream(bytes));
        }
        return certificates;
    }
}
