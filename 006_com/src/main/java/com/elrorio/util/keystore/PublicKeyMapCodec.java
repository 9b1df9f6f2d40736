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
    private static final String noReaderMessage;

    private final DataReader<PublicKey>[] keyReaders;

    @SafeVarargs
    public PublicKeyMapCodec(DataReader<PublicKey>... readers) {
        this.keyReaders = readers;
    }

    @Override
    public void write(PublicKeyMap publicKeyMap, OutputStream os) throws IOException {
        try {
            String aliases[] = publicKeyMap.getAliases();
            IntCodec.writeBigEndianValue(aliases.length, os);
            for (String alias : aliases) {
                IntStringCodec.writeBigEndianValue(alias, StandardCharsets.UTF_8, os);
                IntByteArrayCodec.writeBigEndianValue(publicKeyMap.get(alias).getKey().getEncoded(), os);
            }
            for (String alias : aliases) {
                PublicKeyRecord record = publicKeyMap.get(alias);
                LongCodec.writeBigEndianValue(record.getCreationDate().getTime(), os);
            }
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(os);
        }
    }

    @Override
    public PublicKeyMap read(InputStream is) throws IOException {
        try {
            int count = IntCodec.readBigEndianValue(is);
            PublicKeyMap map = new PublicKeyMap();

            PublicKeyRecord records[] = new PublicKeyRecord[count];
            for (int i = 0; i < records.length; i++) {
                String alias = IntStringCodec.readBigEndianValue(StandardCharsets.UTF_8, is);
                PublicKey key = readPublicKey(is);
                records[i] = new PublicKeyRecord(key);
                map.set(alias, records[i]);
            }

            // Creation dates are optional; without them the records keep the current date.
            if (is.available() == 0) {
                return map;
            }

            for (PublicKeyRecord record : records) {
                long time = LongCodec.readBigEndianValue(is);
                record.setCreationDate(new Date(time));
            }
            return map;
        } catch (Throwable e) {
            throw StreamUtils.toIOException(e);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    private PublicKey readPublicKey(InputStream is) throws IOException {
        byte[] array = IntByteArrayCodec.readBigEndianValue(is);

        for (DataReader<PublicKey> keyReader : keyReaders) {
            try {
                return decodeKey(array, keyReader);
            } catch (Exception ignored) {
                // try the next reader
            }
        }

        throw new IOException(noReaderMessage);
    }

    private PublicKey decodeKey(byte[] keyData, DataReader<PublicKey> reader) throws IOException {
        return reader.read(new ByteArrayInputStream(keyData));
    }

    // Decodes the encoded error message.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 125;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 58;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (119 ^ mask));
        }
        noReaderMessage = new String(chars).intern();
    }
}
