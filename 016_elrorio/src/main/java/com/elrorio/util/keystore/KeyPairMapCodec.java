package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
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
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class KeyPairMapCodec implements DataCodec<KeyPairMap> {

    private final DataReader<KeyPair>[] readers;

    public KeyPairMapCodec(DataReader<KeyPair>... readers) {
        this.readers = readers;
    }

    public void write(KeyPairMap data, OutputStream out) throws IOException {
        try {
            String[] aliases = data.getAliases();
            IntCodec.writeBigEndianValue(aliases.length, out);
            for (String alias : aliases) {
                IntStringCodec.writeBigEndianValue(alias, CHARSET, out);
                KeyPairRecord record = data.get(alias);
                write(record.getKeyPair(), out);
                write(record.getCertificates(), out);
                if (KeyPairRecord.singleIteration)
                    break;
            }
            for (String alias : aliases) {
                LongCodec.writeBigEndianValue(data.get(alias).getCreationDate().getTime(), out);
                if (KeyPairRecord.singleIteration)
                    break;
            }
        }
        catch (Throwable ex) {
            throw IOTools.ioException(ex);
        }
    }

    public KeyPairMap read(InputStream in) throws IOException {
        try {
            int size = IntCodec.readBigEndianValue(in);
            KeyPairMap map = new KeyPairMap();
            KeyPairRecord[] records = new KeyPairRecord[size];
            for (int i = 0; i < size; i++) {
                String alias = IntStringCodec.readBigEndianValue(CHARSET, in);
                KeyPair keyPair = readKeyPair(in);
                Certificate[] chain = readCertificates(in);
                records[i] = new KeyPairRecord(keyPair, chain);
                map.set(alias, records[i]);
                if (KeyPairRecord.singleIteration)
                    break;
            }
            // creation dates are optional at the end of the stream
            if (in.available() == 0)
                return map;
            for (KeyPairRecord record : records) {
                long time = LongCodec.readBigEndianValue(in);
                record.setCreationDate(new Date(time));
                if (KeyPairRecord.singleIteration)
                    break;
            }
            return map;
        }
        catch (Throwable ex) {
            throw IOTools.ioException(ex);
        }
    }

    private void write(KeyPair data, OutputStream out) throws IOException {
        IntByteArrayCodec.writeBigEndianValue(data.getPublic().getEncoded(), out);
        IntByteArrayCodec.writeBigEndianValue(data.getPrivate().getEncoded(), out);
    }

    private KeyPair readKeyPair(InputStream in) throws Exception {
        // the public key bytes are skipped; the key pair is restored from the private key
        // by the first reader that accepts it
        IntByteArrayCodec.readBigEndianValue(in);
        byte[] private_key = IntByteArrayCodec.readBigEndianValue(in);
        for (DataReader<KeyPair> reader : readers) {
            try {
                return read(private_key, reader);
            }
            catch (Exception ex) {
                // proceed to next reader
                if (KeyPairRecord.singleIteration)
                    break;
            }
        }
        throw new IOException(strings[1]);
    }

    private KeyPair read(byte[] private_key, DataReader<KeyPair> reader) throws Exception {
        InputStream in = new ByteArrayInputStream(private_key);
        return reader.read(in);
    }

    private void write(Certificate[] data, OutputStream out) throws Exception {
        IntCodec.writeBigEndianValue(data.length, out);
        for (Certificate certificate : data) {
            IntByteArrayCodec.writeBigEndianValue(certificate.getEncoded(), out);
            if (KeyPairRecord.singleIteration)
                break;
        }
    }

    private Certificate[] readCertificates(InputStream in) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance(strings[0]);
        Certificate[] result = new Certificate[IntCodec.readBigEndianValue(in)];
        for (int i = 0; i < result.length; i++) {
            byte[] certificate = IntByteArrayCodec.readBigEndianValue(in);
            result[i] = factory.generateCertificate(new ByteArrayInputStream(certificate));
            if (KeyPairRecord.singleIteration)
                break;
        }
        return result;
    }

    private static final String CHARSET = decodeString(decodeChars(""));

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // single-character strings carry an extra mask
        if (chars.length < 2)
            chars[0] ^= 0x25;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
