package com.elrorio.util.db;

import com.elrorio.util.Assert;

public class PooledDatabaseFactory implements DatabaseFactory {

    private final int  poolSize;
    private final long idleConnectionTTL;

    private static final String[] strings = {
        decrypt(toChars("")),
        decrypt(toChars(""))
    };

    private static String decrypt(char[] chars) {
        char[] decrypted = new char[chars.length];
        System.arraycopy(chars, 0, decrypted, 0, chars.length);
        for (int i = 0, len = decrypted.length; i < len; i++) {
            switch (i % 5) {
                case 0: decrypted[i] ^= '!'; break;
                case 1: decrypted[i] ^= '['; break;
                case 2: decrypted[i] ^= 'D'; break;
                case 3: decrypted[i] ^= '+'; break;
                default: decrypted[i] ^= 'f'; break;
            }
        }
        return new String(decrypted).intern();
    }

    private static char[] toChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'f';
        }
        return result;
    }

    public PooledDatabaseFactory(int poolSize, long idleConnectionTTL) {
        Assert.greaterOrEqual(poolSize, 0L, strings[0]);
        this.poolSize = poolSize;

        Assert.greater(idleConnectionTTL, 0L, strings[1]);
        this.idleConnectionTTL = idleConnectionTTL;
    }

    public Database create(String url, String username, String password) throws CreateException {
        try {
            return new PooledDatabase(url, username, password, poolSize, idleConnectionTTL);
        } catch (Exception e) {
            throw new CreateException(e);
        }
    }

}
