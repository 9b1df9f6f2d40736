package com.elrorio.util.keystore;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.IntCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.SizedByteArrayCodec;
import com.elrorio.util.io.SizedStringCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.util.Date;

public class PublicKeyMapCodec implements DataCodec<PublicKeyMap> {

    private final DataReader<PublicKey>[] readers;

    @SafeVarargs
    public PublicKeyMapCodec(DataReader<PublicKey>... readers) {
        this.readers = readers;
    }

    @Override
    public void write(PublicKeyMap input, OutputStream output) throws IOException {
        try {
            String[] aliases = input.getAliases();
            IntCodec.writeInt(aliases.length, output);
            for (String alias : aliases) {
                SizedStringCodec.writeString(alias, StandardCharsets.UTF_8, output);
                SizedByteArrayCodec.writeBytes(input.get(alias).getKey().getEncoded(), output);
            }
            for (String alias : aliases) {
                PublicKeyRecord record = input.get(alias);
                long time = record.getCreationDate().getTime();
                LongCodec.writeLong(time, output);
            }
        } catch (Throwable cause) {
            throw StreamUtils.toIOException(cause);
        } finally {
            StreamUtils.closeQuietly(output);
        }
    }

    @Override
    public PublicKeyMap read(InputStream input) throws IOException {
        try {
            int count = IntCodec.readInt(input);
            PublicKeyMap keyMap = new PublicKeyMap();
            PublicKeyRecord[] records = new PublicKeyRecord[count];
            for (int i = 0; i < count; i++) {
                String alias = SizedStringCodec.readString(StandardCharsets.UTF_8, input);
                PublicKey publicKey = readKey(input);
                records[i] = new PublicKeyRecord(publicKey);
                keyMap.set(alias, records[i]);
            }
            if (input.available() == 0) {
                return keyMap;
            }
            for (PublicKeyRecord record : records) {
                long time = LongCodec.readLong(input);
                record.setCreationDate(new Date(time));
            }
            return keyMap;
        } catch (Throwable cause) {
            throw StreamUtils.toIOException(cause);
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    private PublicKey readKey(InputStream input) throws IOException {
        byte[] encoded = SizedByteArrayCodec.readBytes(input);
        for (DataReader<PublicKey> publicKeyDataReader : readers) {
            try {
                return readKeyWith(encoded, publicKeyDataReader);
            } catch (Exception ignore) {
                // try the next reader
            }
        }
        throw new IOException(noReaderMessage);
    }

    private PublicKey readKeyWith(byte[] encoded, DataReader<PublicKey> keyReader) throws IOException {
        return keyReader.read(new ByteArrayInputStream(encoded));
    }

    // decodes the string constants of this class
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 77;
                    break;
                case 5:
                    key = 61;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (124 ^ key));
        }
        return new String(chars).intern();
    }

    private final static String noReaderMessage = decode("");
}
