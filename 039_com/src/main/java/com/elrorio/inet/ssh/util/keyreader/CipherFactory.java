package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * Cipher factory class.  Supports construction, lookup, and
 * removal of algorithms.
 */
public class CipherFactory
{

	private final HashMap entries = new HashMap();

    private static final String[] messages;

    static
    {
        // Decode the packed message strings
        String[] ss = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u000e';
        int offset = -1;

        while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int i = 0;

            do
            {
                int key;
                switch (i % 7)
                {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 35;
                    break;
                case 4:
                    key = 126;
                    break;
                case 5:
                    key = 71;
                    break;
                default:
                    key = 98;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (36 ^ key));
                i++;
            }
            while (i < chars.length);

            ss[count++] = new String(chars).intern();

            if ((offset += segmentLength) >= packedLength)
            {
                break;
            }
            segmentLength = packed.charAt(offset);
        }

        messages = ss;
    }

    /**
     * A static shared copy of the factory is initialized the first
     * time it is needed
     */
    private static CipherFactory globalInstance;

    /**
     * Returns an instance of the factory which is shared by all other
     * objects in this module
     */
    public synchronized static CipherFactory getGlobalInstance()
    {
        if (globalInstance == null)
            globalInstance = new CipherFactory();
        return globalInstance;
    }

    /**
	 * Creates an empty factory.
	 */
	public CipherFactory()
	{
	}

	/**
	 * Creates a clone of an existing factory.
	 *
	 * @param other clone source.
	 */
	public CipherFactory(CipherFactory other)
	{
		Assert.notNull(other);

		this.entries.putAll(other.entries);
	}

	/**
	 * Adds an algorithm entry to the factory.
	 *
	 * @param name      algorithm name.
	 * @param jceName   JCE algorithm name.
	 * @param keySize   encryption key size (in bits).
	 */
	public void add(String name, String jceName, int keySize)
	{
        Assert.isTrue((!this.contains(name)), messages[2]);

        this.entries.put(name.toUpperCase(Locale.ENGLISH), new Entry(name, jceName, keySize));
	}

	/**
	 * Removes an algorithm entry by the specified <code>name</code>.
	 *
	 * @param name  algorithm name to remove.
	 */
	public void remove(String name)
	{
        Assert.isTrue(this.contains(name), messages[0]);

        this.entries.remove(name.toUpperCase(Locale.ENGLISH));
	}

	/**
	 * Removes all factory entries.
	 */
	public void clear()
	{
		this.entries.clear();
	}

	/**
	 * Checks whether the specified algorithm <code>name</code> is already
	 * registered.
	 *
     * @param name  algorithm name.
     *
     * @throws NullPointerException if <code>name</code> is null.
	 */
	public boolean contains(String name)
	{
        return this.entries.containsKey(name.toUpperCase(Locale.ENGLISH));
    }

	/**
	 * Creates a cipher for the specified algorithm <code>name</code>.
	 *
	 * @param name  algorithm name.
	 *
	 * @return a newly generated cipher.
     *
     * @throws NoSuchAlgorithmException
	 */
    public Cipher createCipher(String name) throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        return getEntry(name).createCipher();
    }

	/**
	 * Creates an encrypting cipher for the algorithm registered under
	 * <code>name</code>, initialized with a key and initial vector from the key factory.
     *
     * @param name  algorithm name.
     * @param key   key.
     *
     * @return a newly generated encrypting cipher.
     *
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws NullPointerException     if <code>key</code> is null.
	 */
    public Cipher createEncipher(String name, IKeyFactory key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, InvalidKeyException
    {
        return getEntry(name).createCipher(key, Cipher.ENCRYPT_MODE);
    }

    /**
     * Creates a decrypting cipher for the algorithm registered under
	 * <code>name</code>, initialized with a key and initial vector from the key factory.
     *
     * @param name  algorithm name.
     * @param key   key.
     *
     * @return a newly generated decrypting cipher.
     *
     * @throws NoSuchAlgorithmException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws NullPointerException     if <code>key</code> is null.
     */
    public Cipher createDecipher(String name, IKeyFactory key) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, InvalidKeyException
    {
        return getEntry(name).createCipher(key, Cipher.DECRYPT_MODE);
    }

    /**
	 * Returns the algorithm name of the specified <code>name</code>.
	 *
	 * @param name  entry name.
	 *
	 * @return algorithm name.
	 */
	public String getAlgorithm(String name)
	{
		return this.getEntry(name).getAlgorithm();
	}

	/**
	 * Returns the encryption key size (in bits) for the specified <code>name</code>.
	 *
	 * @param name  entry name.
	 *
	 * @return encryption key size (in bits).
	 */
	public int getKeySize(String name)
	{
		return this.getEntry(name).getKeySize();
	}

	/**
	 * Obtains an entry by <code>name</code>.
	 *
	 * @param name  entry name.
	 *
	 * @return corresponding entry.
	 */
	private Entry getEntry(String name)
	{
        Assert.isTrue(contains(name), messages[1]);

        return (Entry)this.entries.get(name.toUpperCase(Locale.ENGLISH));
	}

	/**
	 * Cipher factory entry type.
	 */
	public static class Entry
	{

		/**
		 * JCE name separator.
		 */
		private static final char separator = '/';

		private final String name;
		private final String algorithm;
		private final String jceName;
		private final int keySize;

		public Entry(String name, String jceName, int keySize)
		{
            // Validate arguments
		    Assert.isValidString(name);
            Assert.isValidString(jceName);
            Assert.greater(keySize, 0L, keySizeError);

			this.name = name;

			this.jceName = jceName;
			this.keySize = keySize;

            // Find index of separator char (if present)
			int i = this.jceName.indexOf(separator);

            // Set algorithm
            this.algorithm = (i >= 0) ? this.jceName.substring(0, i) : this.jceName;
		}

		/**
		 * Returns the cipher name.
		 */
		public String getName()
		{
			return this.name;
		}

		/**
		 * Returns the algorithm name.
		 */
		public String getAlgorithm()
		{
			return this.algorithm;
		}

		/**
		 * Returns the JCE name.
		 */
		public String getJceName()
		{
			return this.jceName;
		}

		/**
		 * Returns the encryption key size (in bits).
		 */
		public int getKeySize()
		{
			return this.keySize;
		}

		/**
		 * Returns a newly created cipher.
		 */
        public Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException
        {
			return Cipher.getInstance(this.jceName);
		}

		/**
		 * Creates a cipher for this entry's algorithm, initialized in the
		 * specified <code>mode</code> with a key and initial vector obtained
		 * from the key factory.
		 */
        public Cipher createCipher(IKeyFactory key, int mode) throws NoSuchAlgorithmException,
		        NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException
		{
			// Create new cipher
			Cipher cipher = Cipher.getInstance(this.jceName);

            cipher.init(mode,
                        key.createKey(this.algorithm, this.keySize),
                        new IvParameterSpec(key.createIv(cipher.getBlockSize())));

            if (Parameters.getMarker() == null)
            {
                FormatException.setMessages(new String[3]);
            }

			// Return initialized cipher
			return cipher;
		}
        private static final String keySizeError;

        static
        {
            // Decode the packed message string
            char[] chars = "".toCharArray();
            int i = 0;

            do
            {
                int key;
                switch (i % 7)
                {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 31;
                    break;
                case 4:
                    key = 81;
                    break;
                case 5:
                    key = 60;
                    break;
                default:
                    key = 119;
                    break;
                }
                chars[i] = (char) (chars[i] ^ (35 ^ key));
                i++;
            }
            while (i < chars.length);

            keySizeError = new String(chars).intern();
        }
	}
}
