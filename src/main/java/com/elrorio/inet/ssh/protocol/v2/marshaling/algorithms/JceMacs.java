package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.CryptoProviders;

import java.security.Provider;

/**
 * {@link Mac} implementations.
 */
public class JceMacs
{

    /**
     * HMAC using SHA-1
     */
    public static final Entry HMAC_SHA1 = new Entry(xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")), CryptoProviders.getPreferredProvider(), 20, 20);

    /**
     * HMAC using SHA-1, truncated digest
     */
    public static final Entry HMAC_SHA1_96 = new Entry(xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")), CryptoProviders.getPreferredProvider(), 12, 20);

    /**
     * HMAC using MD5
     */
    public static final Entry HMAC_MD5 = new Entry(xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")), CryptoProviders.getPreferredProvider(), 16, 16);

    /**
     * HMAC using MD5, truncated digest
     */
    public static final Entry HMAC_MD5_96 = new Entry(xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")), CryptoProviders.getPreferredProvider(), 12, 16);

    /**
     * HMAC using SHA-256
     */
    public static final Entry HMAC_SHA2_256 = new Entry(xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")), CryptoProviders.getPreferredProvider(), 32, 32);

    /**
     * HMAC using SHA-256, truncated digest
     */
    public static final Entry HMAC_SHA2_256_96 = new Entry(xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")), CryptoProviders.getPreferredProvider(), 12, 32);

    /**
     * HMAC using SHA-512
     */
    public static final Entry HMAC_SHA2_512 = new Entry(xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")), CryptoProviders.getPreferredProvider(), 64, 64);

    /**
     * HMAC using SHA-512, truncated digest
     */
    public static final Entry HMAC_SHA2_512_96 = new Entry(xorDecodeString(xorDecodeChars("")), xorDecodeString(xorDecodeChars("")), CryptoProviders.getPreferredProvider(), 12, 64);

    /**
     * All Implementations
     */
    public static final Entry[] ALL = {
            HMAC_SHA1,
            HMAC_SHA1_96,

            HMAC_MD5,
            HMAC_MD5_96,

            HMAC_SHA2_256,
            HMAC_SHA2_256_96,

            HMAC_SHA2_512,
            HMAC_SHA2_512_96
    };

    /**
     * FIPS-compliant macs
     */
    public static final Entry[] FIPS = {
            HMAC_SHA1,
            HMAC_SHA1_96,

            HMAC_SHA2_256,
            HMAC_SHA2_256_96,

            HMAC_SHA2_512,
            HMAC_SHA2_512_96
    };

    /**
     * Init operation providing access to all algorithms registered
     *
     * @param implementations target implementations
     * @param entries         entries to register
     * @return provided implementations
     */
    public static JceMacFactory init(JceMacFactory implementations, Entry... entries)
    {
        return init(implementations, CryptoProviders.getPreferredProvider(), entries);
    }

    /**
     * Init operation providing access to all algorithms registered
     *
     * @param implementations target implementations
     * @param provider        provider for implementations
     * @param entries         entries to register
     * @return provided implementations
     */
    public static JceMacFactory init(JceMacFactory implementations, String provider, Entry... entries)
    {
        for (Entry entry : entries)
        {
            entry.update(implementations, provider);
        }
        return implementations;
    }

    /**
     * Init operation providing access to all algorithms registered
     *
     * @param implementations target implementations
     * @param provider        provider for implementations
     * @param entries         entries to register
     * @return provided implementations
     */
    public static JceMacFactory init(JceMacFactory implementations, Provider provider, Entry... entries)
    {
        for (Entry entry : entries)
        {
            entry.update(implementations, provider);
        }
        return implementations;
    }

    /**
     * Registers MAC algorithms useful in general
     *
     * @param macs mac factory to register to
     * @return provided implementation
     */
    public static JceMacFactory initRequired(JceMacFactory macs)
    {
        return initRequired(macs, CryptoProviders.getPreferredProvider());
    }

    /**
     * Registers MAC algorithms useful in general
     *
     * @param macs     mac factory to register to
     * @param provider provider for implementations
     * @return provided implementation
     */
    public static JceMacFactory initRequired(JceMacFactory macs, String provider)
    {
        return init(macs, provider, HMAC_SHA1);
    }

    /**
     * Registers MAC algorithms useful in general
     *
     * @param macs     mac factory to register to
     * @param provider provider for implementations
     * @return provided implementation
     */
    public static JceMacFactory initRequired(JceMacFactory macs, Provider provider)
    {
        return init(macs, provider, HMAC_SHA1);
    }

    /**
     * Registers MAC algorithms useful in general
     *
     * @param macs mac factory to register to
     * @return provided implementation
     */
    public static JceMacFactory initRecommended(JceMacFactory macs)
    {
        return initRecommended(macs, CryptoProviders.getPreferredProvider());
    }

    /**
     * Registers MAC algorithms useful in general
     *
     * @param macs     mac factory to register to
     * @param provider provider for implementations
     * @return provided implementation
     */
    public static JceMacFactory initRecommended(JceMacFactory macs, String provider)
    {
        return init(macs, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    /**
     * Registers MAC algorithms useful in general
     *
     * @param macs     mac factory to register to
     * @param provider provider for implementations
     * @return provided implementation
     */
    public static JceMacFactory initRecommended(JceMacFactory macs, Provider provider)
    {
        return init(macs, provider, HMAC_SHA2_256, HMAC_SHA1_96);
    }

    /**
     * Registers MAC algorithms useful in general
     *
     * @param macs mac factory to register to
     * @return provided implementation
     */
    public static JceMacFactory initOptional(JceMacFactory macs)
    {
        return initOptional(macs, CryptoProviders.getPreferredProvider());
    }

    /**
     * Registers MAC algorithms useful in general
     *
     * @param macs     mac factory to register to
     * @param provider provider for implementations
     * @return provided implementation
     */
    public static JceMacFactory initOptional(JceMacFactory macs, String provider)
    {
        return init(macs, provider,
                    HMAC_SHA2_256_96,
                    HMAC_SHA2_512,
                    HMAC_SHA2_512_96,

                    HMAC_MD5,
                    HMAC_MD5_96
        );
    }

    /**
     * Registers MAC algorithms useful in general
     *
     * @param macs     mac factory to register to
     * @param provider provider for implementations
     * @return provided implementation
     */
    public static JceMacFactory initOptional(JceMacFactory macs, Provider provider)
    {
        return init(macs, provider,
                    HMAC_SHA2_256_96,
                    HMAC_SHA2_512,
                    HMAC_SHA2_512_96,

                    HMAC_MD5,
                    HMAC_MD5_96
        );
    }

    /**
     * Registers all algorithms provided by this implementation
     *
     * @param macs mac factory to register to
     * @return provided implementation
     */
    public static JceMacFactory initAll(JceMacFactory macs)
    {
        initRequired(macs);
        initRecommended(macs);
        initOptional(macs);

        return macs;
    }

    /**
     * Registers all algorithms
     *
     * @param macs implementations to register to
     * @return provided implementation
     */
    public static JceMacFactory initAllClient(JceMacFactory macs)
    {
        return initAllClient(macs, CryptoProviders.getPreferredProvider());
    }

    /**
     * Registers all algorithms
     *
     * @param macs     implementations to register to
     * @param provider provider for implementations
     * @return provided implementation
     */
    public static JceMacFactory initAllClient(JceMacFactory macs, String provider)
    {
        return init(macs, provider,

                    HMAC_MD5,
                    HMAC_SHA2_256_96,
                    HMAC_SHA2_256,
                    HMAC_SHA2_512_96,
                    HMAC_SHA2_512,
                    HMAC_SHA1_96,
                    HMAC_SHA1,
                    HMAC_MD5_96
        ).set(JceMacFactory.Entry.NONE);
    }

    /**
     * Registers all algorithms
     *
     * @param macs     implementations to register to
     * @param provider provider for implementations
     * @return provided implementation
     */
    public static JceMacFactory initAllClient(JceMacFactory macs, Provider provider)
    {
        return init(macs, provider,

                    HMAC_MD5,
                    HMAC_SHA2_256_96,
                    HMAC_SHA2_256,
                    HMAC_SHA2_512_96,
                    HMAC_SHA2_512,
                    HMAC_SHA1_96,
                    HMAC_SHA1,
                    HMAC_MD5_96
        ).set(JceMacFactory.Entry.NONE);
    }

    /**
     * Registers all FIPS-compliant algorithms
     *
     * @param macs implementations to register to
     * @return provided implementation
     */
    public static JceMacFactory initFipsClient(JceMacFactory macs)
    {
        return init(macs, // omit MD5
                    HMAC_SHA2_256,
                    HMAC_SHA2_256_96,

                    HMAC_SHA2_512,
                    HMAC_SHA2_512_96,

                    HMAC_SHA1,
                    HMAC_SHA1_96
        );
    }

    /**
     * Private access constructor for static utility class.
     */
    private JceMacs()
    {
    }

    private static char[] xorDecodeChars(String str){char[] c=str.toCharArray();if(c.length<2)c[0]^=113;return c;}
    private static String xorDecodeString(char[] c){for(int i=0,l=c.length;i<l;i++){switch(i%5){case 0:c[i]^=54;break;case 1:c[i]^=29;break;case 2:c[i]^=47;break;case 3:c[i]^=109;break;default:c[i]^=113;}}return new String(c).intern();}

    public static class Entry extends JceMacFactory.Entry
    {

        /**
         * Constructor
         *
         * @param name         algorithm name
         * @param algorithm    provider algorithm string
         * @param provider     algorithm provider
         * @param digestLength digest internals length
         * @param keyLength    integrity key length requirement
         */
        public Entry(String name, String algorithm, Object provider, int digestLength, int keyLength)
        {
            super(name, algorithm, provider, digestLength, keyLength);
        }

        /**
         * Adds this entry to a target implementations listing, using a String provider
         *
         * @param implementations instance to update
         * @param provider        provider for algorithm
         * @return provided implementations
         */
        public JceMacFactory update(JceMacFactory implementations, String provider)
        {
            JceMacFactory.Entry entry = JceMacFactory.Entry.entryFor(name, algorithm, provider, digestLength, keyLength);
            return implementations.set(entry);
        }

        /**
         * Adds this entry to a target implementations listing, using a Provider
         *
         * @param implementations instance to update
         * @param provider        provider for algorithm
         * @return provided implementations
         */
        public JceMacFactory update(JceMacFactory implementations, Provider provider)
        {
            return implementations.set(JceMacFactory.Entry.entryFor(name, algorithm, provider, digestLength, keyLength));
        }

    }
}
