package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mftserver.operation.database.DatabaseConfiguration;
import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Encryption;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseConfigurationCodec implements DataCodec<DatabaseConfiguration> {

    private final String encryptionKey;
    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            boolean decodeNext = chars.length <= 1;
            while (true) {
                if (decodeNext) {
                    int mask;
                    switch (position % 7) {
                        case 0:
                            mask = 18;
                            break;
                        case 1:
                            mask = 123;
                            break;
                        case 2:
                            mask = 57;
                            break;
                        case 3:
                            mask = 108;
                            break;
                        case 4:
                            mask = 18;
                            break;
                        case 5:
                            mask = 57;
                            break;
                        default:
                            mask = 87;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (66 ^ mask));
                    position++;
                    decodeNext = false;
                    continue;
                }
                if (chars.length <= position) {
                    break;
                }
                decodeNext = true;
            }
            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public DatabaseConfigurationCodec(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    @Override
    public DatabaseConfiguration read(InputStream in) throws IOException {
        ConfigurationProperties properties = ConfigurationProperties.readValue(in);
        String rawUrl = (String) DatabaseProperty.URL.of(properties);
        String url = rewriteUrl(rawUrl);
        String username = (String) DatabaseProperty.USERNAME.of(properties);
        String password = encryptionKey != null ?
                Encryption.decryptWith((String) DatabaseProperty.PASSWORD.of(properties), encryptionKey) :
                (String) DatabaseProperty.PASSWORD.of(properties);
        int connectionPoolSize = (Integer) DatabaseProperty.CONNECTION_POOL_SIZE.of(properties);
        long idleConnectionTtlMillis = (Long) DatabaseProperty.IDLE_CONNECTION_TTL.of(properties);
        Long synchronizationPeriodMillis = (Long) DatabaseProperty.SYNCHRONIZATION_PERIOD.of(properties);
        return new DatabaseConfiguration(url, username, password, connectionPoolSize, idleConnectionTtlMillis, synchronizationPeriodMillis);
    }

    private String rewriteUrl(String url) {
        if (url.startsWith(strings[2])) {
            return url.replace(strings[0], strings[1]);
        }
        return url;
    }

    @Override
    public void write(DatabaseConfiguration data, OutputStream out) throws IOException {
        ConfigurationProperties properties = new ConfigurationProperties();
        DatabaseProperty.URL.set(data.getUrl(), properties);
        DatabaseProperty.USERNAME.set(data.getUsername(), properties);
        DatabaseProperty.PASSWORD.set(encryptionKey != null ? Encryption.encryptWith(data.getPassword(), encryptionKey) : data.getPassword(), properties);
        DatabaseProperty.CONNECTION_POOL_SIZE.set(data.getConnectionPoolSize(), properties);
        DatabaseProperty.IDLE_CONNECTION_TTL.set(data.getIdleConnectionTtlMillis(), properties);
        DatabaseProperty.SYNCHRONIZATION_PERIOD.set(data.getSynchronizationPeriodMillis(), properties);
        ConfigurationProperties.writeValue(properties, out);
    }
}
