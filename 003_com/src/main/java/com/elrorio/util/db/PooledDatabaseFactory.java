package com.elrorio.util.db;

import com.elrorio.util.Assert;

public class PooledDatabaseFactory implements DatabaseFactory {

    private final int poolSize;
    private final long idleConnectionTTL;

    public PooledDatabaseFactory(int poolSize, long idleConnectionTTL) {
        Assert.greaterOrEqual(poolSize, 0L, messages[1]);
        this.poolSize = poolSize;
        Assert.greater(idleConnectionTTL, 0L, messages[0]);
        this.idleConnectionTTL = idleConnectionTTL;
    }

    public Database create(String url, String username, String password) throws CreateException {
        try {
            return new PooledDatabase(url, username, password, poolSize, idleConnectionTTL);
        } catch (Exception e) {
            throw new CreateException(e);
        }
    }

    private static final String messages[] = {
            unscramble(stringChars("")), unscramble(stringChars(""))
    };

    // Entries shorter than two chars get an extra XOR before decoding.
    private static char[] stringChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x17;
        }
        return ac;
    }

    // Decodes a string table entry by XOR-ing each char with a rotating key.
    private static String unscramble(char ac[]) {
        for (int i = 0; i < ac.length; i++) {
            ac[i] ^= i % 5 != 0 ? i % 5 == 1 ? '+' : i % 5 == 2 ? '\024' : i % 5 == 3 ? 'I' : '\027' : 'o';
        }
        return new String(ac).intern();
    }
}
