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
import java.security.PublicKey;
import java.util.Date;

public class PublicKeyMapCodec implements DataCodec<PublicKeyMap> {

    private final DataReader<PublicKey>[] readers;
    private static final String unreadableKeyMessage;

    @SafeVarargs
    public PublicKeyMapCodec(DataReader<PublicKey>... readers) {
        this.readers = readers;
    }

    @Override
    public void write(PublicKeyMap pkm, OutputStream outStream) throws IOException {

        try {
            String[] aliases = pkm.getAliases();

            IntCodec.writeBigEndianValue(aliases.length, outStream);

            for (String alias : aliases) {
                IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, outStream);
                IntByteArrayCodec.writeBigEndianValue(pkm.get(alias).getKey().getEncoded(), outStream);
            }

            for (String alias : aliases) {
                PublicKeyRecord keyPairRecord = pkm.get(alias);
                LongCodec.writeBigEndianValue(keyPairRecord.getCreationDate().getTime(), outStream);
            }

        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(outStream);
        }
    }

    @Override
    public PublicKeyMap read(InputStream inStream) throws IOException {

        try {
            int size = IntCodec.readBigEndianValue(inStream);

            PublicKeyMap result = new PublicKeyMap();

            PublicKeyRecord[] keyPairRecords = new PublicKeyRecord[size];

            for (int i = 0; i < size; i++) {
                String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, inStream);
                PublicKey publicKey = readPublicKey(inStream);
                keyPairRecords[i] = new PublicKeyRecord(publicKey);
                result.set(alias, keyPairRecords[i]);
            }

            // creation dates are read only when data remains after the keys
            if (inStream.available() != 0) {
                for (PublicKeyRecord keyPairRecord : keyPairRecords) {
                    keyPairRecord.setCreationDate(new Date(LongCodec.readBigEndianValue(inStream)));
                }
            }

            return result;

        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(inStream);
        }
    }

    private PublicKey readPublicKey(InputStream inStream) throws IOException {

        byte[] encoded = IntByteArrayCodec.readBigEndianValue(inStream);

        for (DataReader<PublicKey> reader : readers) {
            try {
                return readWith(encoded, reader);
            } catch (Exception e) {
                // try the next reader
            }
        }

        throw new IOException(unreadableKeyMessage);
    }

    private PublicKey readWith(byte[] encoded, DataReader<PublicKey> reader) throws IOException {
        return reader.read(new ByteArrayInputStream(encoded));
    }

    // Decodes the packed string constant
    static {
        char[] chars = "".toCharArray();
        int position = 0;
        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (65 ^ mask));
            position++;
        } while (position < chars.length);
        String t = new String(chars).intern();
        unreadableKeyMessage = t;
    }
}
