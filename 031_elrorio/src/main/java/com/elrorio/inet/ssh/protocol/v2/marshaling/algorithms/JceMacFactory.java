package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions;

import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link MacFactory} backed by JCE mac implementations.
 */
public class JceMacFactory implements MacFactory
{

    /**
     * Available implementation entries for name
     */
    private final Map<String, JceMacFactory.Entry> entries;

    private static final String[] strings = {xorDecodeString(xorDecodeChars("")),
            xorDecodeString(xorDecodeChars(""))};

    /**
     * Constructor
     *
     * @param entries entries for supported macs
     */
    public JceMacFactory(JceMacFactory.Entry... entries)
    {
        this.entries = new LinkedHashMap();
        set(entries);
    }

    /**
     * Sets entries
     *
     * @param entries entries to add
     * @return this
     */
    public JceMacFactory set(JceMacFactory.Entry... entries)
    {
        for (JceMacFactory.Entry entry : entries)
        {
            this.entries.put(entry.name, entry);
        }
        return this;
    }

    /**
     * Obtain names of supported macs
     *
     * @return supported names
     */
    @Override
    public List<String> macs()
    {
        return new ArrayList(entries.keySet());
    }

    /**
     * Create client to server mac
     *
     * @param macName name of mac to create
     * @param keys    key factory for computation
     * @return created mac
     * @throws OperationException if the operation fails
     */
    @Override
    public Mac clientToServerMacFor(String macName, KeyFactory keys) throws OperationException
    {
        JceMacFactory.Entry entry = findEntry(macName);
        return entry.clientToServer(keys);
    }

    /**
     * Create server to client mac
     *
     * @param macName name of mac to create
     * @param keys    key factory for computation
     * @return created mac
     * @throws OperationException if the operation fails
     */
    @Override
    public Mac serverToClientMacFor(String macName, KeyFactory keys) throws OperationException
    {
        JceMacFactory.Entry entry = findEntry(macName);
        return entry.serverToClient(keys);
    }

    /**
     * Obtain String representation
     *
     * @return String representation
     */
    @Override
    public String toString()
    {
        return strings[0] + entries + '}';
    }

    /**
     * Find entry for a mac name
     *
     * @param name name of desired entry
     * @return found entry
     * @throws IllegalArgumentException if no entry exists for name
     */
    private JceMacFactory.Entry findEntry(String name)
    {
        JceMacFactory.Entry entry = this.entries.get(name);
        if (entry == null)
        {
            throw new IllegalArgumentException(strings[1] + name);
        }
        return entry;
    }

    private static char[] xorDecodeChars(String str){char[] c=str.toCharArray();if(c.length<2)c[0]^=8;return c;}
    private static String xorDecodeString(char[] c){for(int i=0,l=c.length;i<l;i++){switch(i%5){case 0:c[i]^=67;break;case 1:c[i]^=12;break;case 2:c[i]^=50;break;case 3:c[i]^=100;break;default:c[i]^=8;}}return new String(c).intern();}

    /**
     * {@link Mac} implementation entry.
     */
    public static class Entry
    {

        private static final String[] strings = {xorDecodeString(xorDecodeChars("")),
                xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")),
                xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")),
                xorDecodeString(xorDecodeChars("")),
                xorDecodeString(xorDecodeChars(""))};

        /**
         * Does not perform any validation or work.
         */
        public static final JceMacFactory.Entry NONE = new JceMacFactory.Entry(xorDecodeString(xorDecodeChars("")), "", null, 1, 1)
        {
            @Override
            public Mac clientToServer(KeyFactory keys)
            {
                return Mac.NULL;
            }

            @Override
            public Mac serverToClient(KeyFactory keys)
            {
                return Mac.NULL;
            }
        };

        /**
         * Algorithm name
         */
        public final String name;

        /**
         * Provider algorithm string
         */
        public final String algorithm;

        /**
         * Algorithm provider (either a String or Provider instance)
         */
        public final Object provider;

        /**
         * Digest length
         */
        public final int digestLength;

        /**
         * Integrity key length requirement
         */
        public final int keyLength;

        /**
         * Constructs an entry for a string based provider
         *
         * @param name         mac name
         * @param algorithm    algorithm name
         * @param provider     provider name
         * @param digestLength length required by mac internals
         * @param keyLength    length of key for mac integrity
         * @return entry for characteristics
         */
        public static Entry entryFor(String name, String algorithm, String provider, int digestLength, int keyLength)
        {
            return new Entry(name, algorithm, provider, digestLength, keyLength);
        }

        /**
         * Constructs an entry for a Provider instance
         *
         * @param name         mac name
         * @param algorithm    algorithm name
         * @param provider     provider
         * @param digestLength length required by mac internals
         * @param keyLength    length of key for mac integrity
         * @return entry for characteristics
         */
        public static Entry entryFor(String name, String algorithm, Provider provider, int digestLength, int keyLength)
        {
            return new Entry(name, algorithm, provider, digestLength, keyLength);
        }

        /**
         * Constructor
         *
         * @param name         algorithm name
         * @param algorithm    provider algorithm string
         * @param provider     algorithm provider
         * @param digestLength digest internals length
         * @param keyLength    integrity key length requirement
         */
        protected Entry(String name, String algorithm, Object provider, int digestLength, int keyLength)
        {
            Preconditions.checkNotNull(name);
            this.name = name;
            Preconditions.checkNotNull(algorithm);
            this.algorithm = algorithm;
            this.provider = provider;
            Preconditions.checkLowerBound(digestLength, 0L, strings[6]);
            this.digestLength = digestLength;
            Preconditions.checkLowerBound(keyLength, 0L, strings[5]);
            this.keyLength = keyLength;
        }

        /**
         * Creates client to server mac
         *
         * @param keys key factory for needed key
         * @return created mac
         * @throws OperationException if the operation fails
         */
        public Mac clientToServer(KeyFactory keys) throws OperationException
        {
            try
            {
                return createMac(keys.integrityKeyClientToServer(keyLength));
            } catch (final Exception e)
            {
                throw new OperationException(e);
            }
        }

        /**
         * Creates server to client mac
         *
         * @param keys key factory for needed key
         * @return created mac
         * @throws OperationException if the operation fails
         */
        public Mac serverToClient(KeyFactory keys) throws OperationException
        {
            try
            {
                return createMac(keys.integrityKeyServerToClient(keyLength));
            } catch (final Exception e)
            {
                throw new OperationException(e);
            }

        }

        /**
         * Obtain String representation
         *
         * @return String representation
         */
        @Override
        public String toString()
        {
            return strings[0] + name + '\'' + strings[1] + algorithm + '\'' + strings[2] + provider + '\'' + strings[3] + digestLength + strings[4] + keyLength + '}';
        }

        /**
         * Create applicable mac with a given key.
         *
         * @param key integrity key
         * @return created mac
         * @throws Exception if mac creation fails
         */
        private Mac createMac(byte[] key) throws Exception
        {
            if (provider instanceof String)
            {
                return JceMac.macFor(algorithm, (String) provider, key, digestLength);
            } else if (provider instanceof Provider)
            {
                return JceMac.macFor(algorithm, (Provider) provider, key, digestLength);
            } else
            {
                return JceMac.macFor(algorithm, (String) null, key, digestLength);
            }
        }

        private static char[] xorDecodeChars(String str){char[] c=str.toCharArray();if(c.length<2)c[0]^=121;return c;}
        private static String xorDecodeString(char[] c){for(int i=0,l=c.length;i<l;i++){switch(i%5){case 0:c[i]^=58;break;case 1:c[i]^=21;break;case 2:c[i]^=117;break;case 3:c[i]^=34;break;default:c[i]^=121;}}return new String(c).intern();}
    }
}
