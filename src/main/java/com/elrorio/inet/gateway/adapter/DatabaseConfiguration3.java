package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.ConfigurationProperties;
import com.elrorio.util.Internal;
import com.elrorio.util.Time;

import java.io.IOException;
import java.nio.file.Path;

import static com.elrorio.util.Preconditions.checkGreaterThan;
import static com.elrorio.util.Preconditions.checkNotNull;

@Internal
public class DatabaseConfiguration3 {

    public final String url;
    public final String username;
    public final String password;
    public final int poolSize;
    public final Time connectionTtl;
    private static final String poolSizeError;
    private static String[] cachedStrings;

    public DatabaseConfiguration3(String url, String username, String password, int poolSize, Time connectionTtl) {
        checkNotNull(url);
        this.url = url;
        checkNotNull(username);
        this.username = username;
        this.password = password;
        checkGreaterThan(poolSize, 0L, poolSizeError);
        this.poolSize = poolSize;
        checkNotNull(connectionTtl);
        this.connectionTtl = connectionTtl;
    }

    public static DatabaseConfiguration3 forFile(Path filePath) throws IOException,
            ConfigurationProperties.UnsupportedValueException {
        ConfigurationProperties properties = ConfigurationProperties.forFile(filePath);
        String url = (String) DatabaseSettingKey.URL.of(properties);
        String username = (String) DatabaseSettingKey.USERNAME.of(properties);
        String password = (String) DatabaseSettingKey.PASSWORD.of(properties);
        Integer poolSize = (Integer) DatabaseSettingKey.POOL_SIZE.of(properties);
        Time connectionTtl = (Time) DatabaseSettingKey.CONNECTION_TTL.of(properties);
        return new DatabaseConfiguration3(url, username, password, poolSize, connectionTtl);
    }

    public static void setCachedStrings(String[] newStrings) {
        DatabaseConfiguration3.cachedStrings = newStrings;
    }

    public static String[] getCachedStrings() {
        return DatabaseConfiguration3.cachedStrings;
    }

    static {
        setCachedStrings(null);

        // Decodes the pool size message
        char[] stringChars = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 59;
                    break;
            }
            stringChars[i] = (char) (stringChars[i] ^ (2 ^ mask));
            i++;
        } while (i < stringChars.length);

        poolSizeError = new String(stringChars).intern();
    }
}
