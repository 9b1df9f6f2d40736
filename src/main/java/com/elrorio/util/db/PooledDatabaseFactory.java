package com.elrorio.util.db;

import com.elrorio.util.Assert;

/**
 * Implements {@link DatabaseFactory}, representing a customized creator
 * for pooled (cached) database connections.  The pool size and idle
 * connection timeout can be specified in the constructor.
 *
 */
public class PooledDatabaseFactory implements DatabaseFactory {

    //--------------------------------------------------------------------------
    // Fields
    //--------------------------------------------------------------------------

    private final int poolSize;
    private final long idleConnectionTTL;

    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * Creates a new instance with the supplied pool size & idle
     * connection timeout.
     *
     * @param poolSize the size of the pool
     * @param idleConnectionTTL the time-to-live in milliseconds
     */
    public PooledDatabaseFactory(final int poolSize, final long idleConnectionTTL) {
        Assert.greaterOrEqual(poolSize, 0L, messages[1]);
        this.poolSize = poolSize;

        Assert.greater(idleConnectionTTL, 0L, messages[0]);
        this.idleConnectionTTL = idleConnectionTTL;
    }

    //--------------------------------------------------------------------------
    // DatabaseFactory Contract
    //--------------------------------------------------------------------------

    /**
     * Creates & returns an instance of {@link PooledDatabase} with the
     * supplied connection properties, along with the factory created
     * pool size and connection timeout.
     *
     * @param url the database URL
     * @param username the database username
     * @param password the database password
     *
     * @return the database instance
     * @throws com.elrorio.util.db.DatabaseFactory.CreateException if the create fails
     */
    @Override
    public Database create(final String url, final String username, final String password)
        throws CreateException {
        try { return new PooledDatabase(url, username, password, poolSize, idleConnectionTTL); }
        catch (final Exception e) {
            throw new CreateException(e);
        }
    }


        private static char[] decodeToChars(String s) {
            char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] = (char) (chars[0] ^ 120); return chars;
        }private static String decodeToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 3 : i % 5 == 1 ? 116 : i % 5 == 2 ? 24 : i % 5 == 3 ? 49 : 120));
        } return new String(chars).intern();
    }
    private static final String[] messages = new String[] {
        decodeToString(decodeToChars("")),
        decodeToString(decodeToChars(""))
    };
}
