package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.compression.zlib.ZlibCompression;
import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.RSAKeyFormat;
import com.elrorio.inet.ssh.transport.mac.NullMac;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Factory class for creating encryption objects, algorithms, format
 * handlers and other algorithm related types.
 */

public class AlgorithmFactory {

	private String provider;

    private static final char separator = '/';

	private Map compressions;
	private String preferredCompression;
	private Map macs;
	private String preferredMac;
	private Map ciphers;
	private String preferredCipher;
    private Map keyExchanges;
    private String preferredKeyExchange;
	private Map keyFormats;
	private String preferredKeyFormat;
	private Set languages;
	private String preferredLanguage;
	private Map sshKeyFormats;

	/**
	 * Creates a new AlgorithmFactory object.
	 *
	 * @param provider Name of provider to be used for creating crypt objects.
     */
	public AlgorithmFactory(String provider) {
		this.provider = provider;
		compressions = Collections.synchronizedMap(new HashMap());
		macs = Collections.synchronizedMap(new HashMap());
		ciphers = Collections.synchronizedMap(new HashMap());
		keyExchanges = Collections.synchronizedMap(new HashMap());
		keyFormats = Collections.synchronizedMap(new HashMap());
		languages = Collections.synchronizedSet(new HashSet());
		sshKeyFormats = Collections.synchronizedMap(new HashMap());

		addKeyExchange(strings[3], DHKeyExchange.class);
		addCompression(strings[6], NullCompression.class);
		addCompression(strings[5], ZlibCompression.class);
		addCipher(strings[19], strings[22], 16);
		 addCipher(strings[21], strings[20], 24);
		addCipher(strings[6], nullAlgorithmName, 0);
		addMac(strings[9], strings[8], 16);
		addMac(strings[1], strings[11], 20);
		addMac(strings[6], nullAlgorithmName, 0);
		addKeyFormat(strings[2], RSAKeyFormat.class);
		addKeyFormat(strings[10], DSSKeyFormat.class);
		addSshKeyFormat(strings[4], strings[2]);
		addSshKeyFormat(strings[7], strings[10]);
	}

	/**
	 * Creates a new AlgorithmFactory object with no specifed provider.
     */
	public AlgorithmFactory() {
		this(null);
	}

    /**
     * Instantiates a new AlgorithmFactory object with a single cipher algorithm.
     *
     * @param name algorithm ID
     * @param javaAlgorithm Java algorithm
     * @param keyLength cipher key length
     */
    public AlgorithmFactory(String name, String javaAlgorithm, int keyLength) {
        provider       = null;
        compressions   = Collections.synchronizedMap(new HashMap());
        macs           = Collections.synchronizedMap(new HashMap());
        ciphers        = Collections.synchronizedMap(new HashMap());
        keyExchanges   = Collections.synchronizedMap(new HashMap());
        keyFormats     = Collections.synchronizedMap(new HashMap());
        languages      = Collections.synchronizedSet(new HashSet());
        sshKeyFormats  = Collections.synchronizedMap(new HashMap());

        addKeyExchange(strings[3], DHKeyExchange.class);
        addCompression(strings[6], NullCompression.class);
        addCompression(strings[5], ZlibCompression.class);
        addCipher(name, javaAlgorithm, keyLength);
        addMac(strings[9], strings[8], 16);
        addMac(strings[1], strings[11], 20);
        addMac(strings[6], nullAlgorithmName, 0);
        addKeyFormat(strings[2], RSAKeyFormat.class);
        addKeyFormat(strings[10], DSSKeyFormat.class);
        addSshKeyFormat(strings[4], strings[2]);
        addSshKeyFormat(strings[7], strings[10]);
    }

    /**
	 * Adds the specifed cryptographic cipher.
	 *
	 * @param name        Algorithm ID.
	 * @param javaAlgorithm  Java algorithm.
	 * @param keyLength   Cipher key length.
	 */
	public void addCipher(String name, String javaAlgorithm, int keyLength) {
		Assert.notNull(name);
		Assert.notNull(javaAlgorithm);
		Assert.greaterOrEqual(keyLength, 0L, strings[13] + keyLength);

		ciphers.put(name, new CipherEntry(javaAlgorithm, keyLength));
		if(preferredCipher == null) {
            setPrefferedCipher(name);
        }
	}

	/**
	 * Retrieves the provider.
	 *
	 * @return Provider.
     */
	public String getProvider() {
		return provider;
	}

	/**
	 * Sets the provider.
	 *
	 * @param provider Provider.
     */
	public void setProvider(String provider) {
		this.provider = provider;
	}

	/**
	 * Adds the specified compression algorithm.
	 *
	 * @param name        Algorithm ID.
	 * @param implClass   Java class implementing {@link com.elrorio.inet.ssh.transport.compression.Compression}.
     */
	public void addCompression(String name, Class implClass) {
		Assert.notNull(name);
		Assert.notNull(implClass);

		compressions.put(name, implClass);
        if(preferredCompression == null) {
            setPrefferedCompression(name);
        }
	}

	/**
	 * Removes the specified compression algorithm.
	 *
	 * @param name Algorithm ID.
     */
	public void removeCompression(String name) {
		Assert.notNull(name);

		compressions.remove(name);
		if (name.equals(preferredCompression)) {
			preferredCompression = firstName(compressions);
		}
	}

	/**
	 * Returns true if the specified compression algorithm is supported.
	 *
	 * @param name Algorithm ID.
	 * @return true, if the specified compression algorithm is supported,
	 * 		   otherwise false.
     */
	public boolean containsCompression(String name) {
		Assert.notNull(name);

		return compressions.containsKey(name);
	}

	/**
	 * Returns a new compression objects for the specified compression
	 * algorithm.
	 *
	 * @param name  Algorithm ID.
	 * @param level Compression level.
	 * @return New Compression object.
     * @throws TransportException The compression object cannot be
     * 		  created or initialized.
     */
	public Compression getCompression(String name, int level) throws TransportException {
		Assert.isTrue(containsCompression(name), strings[14]);

		Class implClass = (Class)this.compressions.get(name);
		try {
			Compression compression = (Compression)implClass.newInstance();
			compression.init(level);
			return compression;
		} catch(Exception ex) {
			throw new TransportException(ex);
		}
	}

	/**
	 * Returns the preffered compression algorithm.
	 *
	 * @return Preffered compression algorithm.
     */
	public String getPrefferedCompression() {
		return preferredCompression;
	}

	/**
	 * Sets the preffered compression algorithm. The specified algorithm
	 * has to be previously registred.
	 *
	 * @param preferredCompression Algorithm ID to be set as preffered algorithm.
     */
	public void setPrefferedCompression(String preferredCompression) {
		Assert.isTrue(containsCompression(preferredCompression), strings[17] + preferredCompression);

		this.preferredCompression = preferredCompression;
	}

	/**
	 * Returns the list of all registred compression algorithms.
	 *
	 * @return Name list of registred compression algorithms.
     */
	public SshNameList getAllCompressions() {
	 	Set set = this.compressions.keySet();
		String[] names = (String[])set.toArray(new String[set.size()]);
		moveToFront(preferredCompression, names);
		return new SshNameList(names);
	}

	/**
	 * Adds the specified MAC algorithm.
	 *
	 * @param name        Algorithm ID.
	 * @param javaAlgorithm  Java algorithm.
	 * @param keyLength   Mac key length.
     */
	public void addMac(String name, String javaAlgorithm, int keyLength) {
		Assert.notNull(name);
		Assert.notNull(javaAlgorithm);
		Assert.greaterOrEqual(keyLength, 0L, strings[13] + keyLength);

		macs.put(name, new MacEntry(javaAlgorithm, keyLength));
        if(preferredMac == null) {
            setPrefferedMac(name);
        }
	}

	/**
	 * Removes specified MAC algorithm.
	 *
	 * @param name Algorithm ID of MAC algorithm to be removed.
     */
	public void removeMac(String name) {
		Assert.notNull(name);

		macs.remove(name);
		if (name.equals(preferredMac)) {
			preferredMac = firstName(macs);
		}
	}

	/**
	 * Returns true if the specified MAC algorithm is supported.
	 *
	 * @param name Algorithm ID.
	 * @return true if the specified mAC algorithm is supported.
     */
	public boolean containsMac(String name) {
		Assert.notNull(name);

		return macs.containsKey(name);
	}

	/**
	 * Returns a new Java digest object for the specified MAC algorithm.
	 *
	 * @param name Algorithm ID.
	 * @param key  Key for the new digest object.
	 * @return The new Java digest object for the specified MAC algorithm.
	 *
	 * @throws TransportException The MAC object cannot be created or
	 * initialized.
     */
	public Mac getMac(String name, byte[] key) throws TransportException {
		Assert.isTrue(containsMac(name), strings[12] + name);

		return ((MacEntry)macs.get(name)).createMac(key);
	}

	/**
	 * Returns the key length of a digest for the specified algorithm.
	 *
	 * @param name Algorithm ID.
	 * @return Key length for the specified MAC algorithm.
     */
	public int getMacKeyLength(String name) {
		Assert.isTrue(containsMac(name),  strings[12] + name);

		return ((MacEntry)macs.get(name)).keyLength;
	}

	/**
	 * Returns the preffered MAC algorithm.
	 *
	 * @return Preffered MAC algorithm.
     */
	public String getPrefferedMac() {
		return preferredMac;
	}

	/**
	 * Sets the preffered MAC algorithm.
	 *
	 * @param preferredMac Algorithm ID to be set as preffered algorithm.
     */
	public void setPrefferedMac(String preferredMac) {
		Assert.isTrue(containsMac(preferredMac), strings[12] + preferredMac);

		this.preferredMac = preferredMac;
	}

	/**
	 * Returns the list of all registered MAC algorithms, the preffered one first.
	 *
	 * @return The MAC algorithms list.
     */
	public SshNameList getAllMacs() {
		Set set = this.macs.keySet();
		String[] names = (String[])set.toArray(new String[set.size()]);
		moveToFront(preferredMac, names);
		return new SshNameList(names);
	}

	/**
	 * Removes specified cipher.
	 *
	 * @param name Algorithm ID of the cipher to be removed.
     */
	public void removeCipher(String name) {
		Assert.notNull(name);

		ciphers.remove(name);
		if(name.equals(preferredCipher)) {
            resetPreferredCipher();
        }
	}

	/**
	 * Returns true if the specified cipher is registred.
	 *
	 * @param name Algorithm ID.
	 * @return true if the specified cipher is registred.
     */
	public boolean containsCipher(String name) {
		Assert.notNull(name);

		return ciphers.containsKey(name);
	}

	/**
	 * Returns a new Java cipher object for the specified algorithm.
	 *
	 * @param name Algorithm ID.
	 * @param key  The bytes of the key to be used with the new Java cipher
     *             object.
	 * @param iv   Initial vector to be used with the new Java cipher object
     *             (CBC mode).
	 * @param mode JCE cipher mode (ENCRYPT_MODE, DECRYPT_MODE)
	 * @return New Java cipher object.
     * @throws TransportException The specified algorithm is not supported
     * or it does not support the specified cipher mode.
     */
	public Cipher getCipher(String name, byte[] key, byte[] iv, int mode) throws TransportException {
		Assert.isTrue(containsCipher(name), strings[0] + name);

		return ((CipherEntry)ciphers.get(name)).createCipher(key, iv, mode);
	}

	/**
	 * Returns the key length for specified cipher algorithm.
	 *
	 * @param name Algorithm ID.
	 * @return Key length of specified cipher algorithm.
     */
	public int getCipherKeyLength(String name) {
		Assert.isTrue(containsCipher(name), strings[0] + name);

		return ((CipherEntry)ciphers.get(name)).keyLength;
	}

	/**
	 * Returns the block size for specified cipher algorithm.
	 *
	 * @param name Algorithm ID.
	 * @return Block size of specified cipher algorithm.
     */
	public int getCipherBlockLength(String name) {
		Assert.isTrue(containsCipher(name), strings[0] + name);

		return ((CipherEntry)ciphers.get(name)).blockLength;
	}

	/**
	 * Returns the preffered cipher algorithm.
	 *
	 * @return Preffered cipher algorithm.
     */
	public String getPrefferedCipher() {
		return preferredCipher;
	}

	/**
	 * Sets the preffered cipher algorithm. The specified algorithm must
	 * be previously registred.
	 *
	 * @param preferredCipher Algorithm ID to be set as preffered algorithm.
     */
	public void setPrefferedCipher(String preferredCipher) {
		Assert.isTrue(containsCipher(preferredCipher), strings[0] + preferredCipher);

		this.preferredCipher = preferredCipher;
	}

	/**
	 * Returns the list of all registered cipher algorithms, the preffered one first.
	 *
	 * @return The list of all cipher algorithms.
     */
	public SshNameList getAllCiphers() {
		Set set = this.ciphers.keySet();
		String[] names = (String[])set.toArray(new String[set.size()]);
		moveToFront(preferredCipher, names);
		return new SshNameList(names);
	}

	/**
	 * Adds the specified key exchange algorithm.
	 *
	 * @param name      Algorithm ID.
	 * @param implClass Java class implementing
     *   {@link com.elrorio.inet.ssh.transport.kex.KeyExchange}
     *   interface.
     */
	public void addKeyExchange(String name, Class implClass) {
		Assert.notNull(name);
		Assert.notNull(implClass);

		keyExchanges.put(name, implClass);
        if(preferredKeyExchange == null) {
            setPrefferedKeyExchange(name);
        }
    }

	/**
	 * Removes specified key exchange algorithm.
	 *
	 * @param name Algorithm ID.
     */
	public void removeKeyExchange(String name) {
		Assert.notNull(name);

		keyExchanges.remove(name);
	}

	/**
	 * Returns true if the specified key exchange algorithm is
	 * supported/registred.
	 *
	 * @param name Algorithm ID.
	 * @return true if the specified key exchange algorithm is
	 * 		   supported/registred.
     */
	public boolean containsKeyExchange(String name) {
		Assert.notNull(name);

		return keyExchanges.containsKey(name);
	}

	/**
	 * Returns a new key exchange object for the specified key exchange
	 * algorithm.
	 *
	 * @param name      Algorithm ID.
	 * @param transport {@link Transport}.
     * @return New key exchange object for the specified algorithm ID.
     * @throws TransportException Key exchange object creation error.
     */
	public KeyExchange getKeyExchange(String name, Transport transport) throws TransportException {
		Assert.isTrue(containsKeyExchange(name), strings[18] + name);

        Class implClass = (Class)keyExchanges.get(name);
		Class[] paramTypes = new Class[]{Transport.class};
		try {
            return (KeyExchange)implClass.getConstructor(paramTypes).newInstance(transport);
		} catch(Exception ex) {
			throw new TransportException(ex);
		}
	}

	/**
	 * Returns the preffered key exchange algorithm.
	 *
	 * @return The preffered key exchange algorithm.
     */
	public String getPrefferedKeyExchange() {
		return preferredKeyExchange;
	}

	/**
	 * Sets the preffered key exchange algorithm. The specified algorithm
	 * must be previously registred.
	 *
     * @param preferredKeyExchange Preffered key exchange algorithm.
     */
	public void setPrefferedKeyExchange(String preferredKeyExchange) {
		Assert.isTrue(containsKeyExchange(preferredKeyExchange), strings[18] + preferredKeyExchange);

		this.preferredKeyExchange = preferredKeyExchange;
	}

	/**
	 * Returns the list of all registred key exchange algorithms.
	 *
	 * @return Name list of all registred key exchange algorithms.
     */
	public SshNameList getAllKeyExchanges() {
	 	Set set = this.keyExchanges.keySet();
		String[] names = (String[])set.toArray(new String[set.size()]);
		moveToFront(preferredKeyExchange, names);
		return new SshNameList(names);
    }

	/**
	 * Adds the specified key format algorithm.
	 *
	 * @param name      Format algorithm ID.
	 * @param implClass Java class implementing {@link KeyFormat} interface.
     */
	public void addKeyFormat(String name, Class implClass) {
		Assert.notNull(name);
		Assert.notNull(implClass);

		keyFormats.put(name, implClass);
		if(preferredKeyFormat == null) {
            preferredKeyFormat = name;
        }
	}

	/**
	 * Removes specified format algorithm.
	 *
     * @param name Format algorithm ID.
     */
	public void removeKeyFormat(String name) {
		Assert.notNull(name);

		keyFormats.remove(name);
	}

	/**
	 * Returns true if the specified format algorithm is
	 * supported/registred.
	 *
	 * @param name Format algorithm ID.
	 * @return true if the specified format algorithm is
	 * 		   supported/registred.
     */
	public boolean containsKeyFormat(String name) {
		Assert.notNull(name);

		return keyFormats.containsKey(name);
	}

	/**
	 * Returns a new {@link KeyFormat} for the specified key format algorithm.
	 *
	 * @param name Format algorithm ID.
	 * @return New {@link KeyFormat} for the specified algorithm.
     * @throws TransportException The key format object cannot be
     * instantiated.
     */
	public KeyFormat getKeyFormat(String name) throws TransportException {
		Assert.isTrue(containsKeyFormat(name), strings[23] + name);

		Class implClass = (Class)this.keyFormats.get(name);
		try {
			return (KeyFormat)implClass.newInstance();
		} catch(Exception ex) {
			throw new TransportException(ex);
		}
	}

	/**
	 * Sets the preffered key format algorithm.
	 *
	 * @param preferredKeyFormat Key format to be set as preffered
     * {@link KeyFormat}.
     */
	public void setPrefferedKeyFormat(String preferredKeyFormat) {
		Assert.isTrue(containsKeyFormat(preferredKeyFormat),
				strings[23] + preferredKeyFormat);

		this.preferredKeyFormat = preferredKeyFormat;
	}

	/**
	 * Returns the preffered format algorithm.
	 *
	 * @return Preffered format algorithm.
     */
	public String getPrefferedFormat() {
		return preferredKeyFormat;
	}

	/**
	 * Returns list of all registred key format algorithms.
	 *
	 * @return Name list of all registred key format algorithms.
     */
	public SshNameList getAllKeyFormats() {
	 	Set set = this.keyFormats.keySet();
		String[] names = (String[])set.toArray(new String[set.size()]);
		moveToFront(preferredKeyFormat, names);
		return new SshNameList(names);
	}

	/**
	 * Adds the specified language. The first added language becomes
	 * the preffered one.
	 *
	 * @param name Language ID.
     */
	public void addLanguage(String name) {
		Assert.notNull(name);

		languages.add(name);
        if(preferredLanguage == null) {
            setPrefferedLanguage(name);
        }
	}

	/**
	 * Removes specified language from the list of languages.
	 *
	 * @param name Language ID.
     */
	public void removeLanguage(String name) {
		Assert.notNull(name);

		languages.remove(name);
	}

	/**
	 * Returns true if specified language is registred in the list of
	 * languages.
	 *
	 * @param name Language ID.
	 * @return true if specified language is registred.
     */
	public boolean containsLanguage(String name) {
		Assert.notNull(name);

		return languages.contains(name);
	}

	/**
	 * Returns the preffered language.
	 *
	 * @return Preffered language.
     */
	public String getPrefferedLanguage() {
		return preferredLanguage;
	}

	/**
	 * Sets the preffered language.
	 *
	 * @param preferredLanguage The language to be set as preffered.
     */
	public void setPrefferedLanguage(String preferredLanguage) {
		Assert.isTrue(containsLanguage(preferredLanguage), strings[15] + preferredLanguage);

		this.preferredLanguage = preferredLanguage;
	}

	/**
	 * Returns the list of all registered languages, the preffered one first.
	 *
	 * @return All registered languages.
     */
	public SshNameList getAllLanguages() {
		String[] names = (String[])languages.toArray(new String[languages.size()]);
		moveToFront(preferredLanguage, names);
		return new SshNameList(names);
	}

	/**
	 * Adds the specified key format registration.
	 *
	 * @param name          Format algorithm name.
	 * @param keyFormatName Key format name.
     */
	public void addSshKeyFormat(String name, String keyFormatName) {
		Assert.notNull(name);
		Assert.notNull(keyFormatName);

		sshKeyFormats.put(name, keyFormatName);
	}

	/**
	 * Removed the specified key format registered with the specified name.
	 *
     * @param name Name.
     */
	public void removeSshKeyFormat(String name) {
		Assert.notNull(name);

		sshKeyFormats.remove(name);
	}

	/**
	 * Returns true if the specified SSH key format is registered.
     *
     * @param name SSH key format name.
     * @return true if the specified SSH key format is registered.
     */
	public boolean containsSshKeyFormat(String name) {
		Assert.notNull(name);

		String keyFormatName = (String)sshKeyFormats.get(name);
		return ((keyFormatName != null) && containsKeyFormat(keyFormatName));
	}

	/**
	 * Returns {@link KeyFormat} handler for the specified SSH key format.
     *
     * @param name SSH key format name.
     * @return {@link KeyFormat} reference.
     * @throws TransportException The key format object cannot be
     * instantiated.
     */
	public KeyFormat getSshKeyFormat(String name) throws TransportException {
		Assert.isTrue(containsSshKeyFormat(name), strings[16] + name);

		return getKeyFormat((String)sshKeyFormats.get(name));
	}

	/**
	 * Creates the initial {@link SshMsgKexInit} message.
	 *
	 * @return A new {@link SshMsgKexInit} message.
     */
	protected SshMsgKexInit createInitMessage() {
		SshMsgKexInit init = new SshMsgKexInit();

		init.setKexAlgorithms(getAllKeyExchanges());
		init.setServerHostKeyAlgorithms(getAllKeyFormats());
		init.setClientServerEncryptionAlgorithms(getAllCiphers());
		init.setServerClientEncryptionAlgorithms(getAllCiphers());
		init.setClientServerMacAlgorithms(getAllMacs());
		init.setServerClientMacAlgorithms(getAllMacs());
		init.setClientServerCompressionAlgorithms(getAllCompressions());
		init.setServerClientCompressionAlgorithms(getAllCompressions());
		init.setClientServerLnguages(getAllLanguages());
		init.setServerClientLanguages(getAllLanguages());

		return init;
	}
	private static String firstName(Map map) {
		String[] names = (String[]) map.keySet().toArray(new String[0]);
		return (names.length == 0) ? null : names[0];
	}

	private void resetPreferredCipher() {
		Set set = this.ciphers.keySet();
		String[] names = (String[])set.toArray(new String[set.size()]);
		if(names.length == 0) {
            preferredCipher = null;
        } else {
            preferredCipher = names[0];
        }
	}

	// Puts str at the first position, swapping it with the element previously there.
	private void moveToFront(String str, String[] strs) {
		if((strs.length == 0) || (str == null)) {
            return;
        }

        String tmp = strs[0];
		strs[0] = str;
		for(int i = 1; i < strs.length; i++) {
			if(str.equals(strs[i])) {
				strs[i] = tmp;
				return;
			}
		}
	}


    private static final String nullAlgorithmName = decode(xorChars(""));

    private static final String[] strings = new String[] {
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars("")),
        decode(xorChars(""))
        };

    public class MacEntry {

        public final String javaAlgorithm;
        public final int keyLength;

        public MacEntry(String javaAlgorithm, int keyLength) {
            this.javaAlgorithm = javaAlgorithm;
            this.keyLength     = keyLength;
        }

        public Mac createMac(byte[] key) throws TransportException {
            if(javaAlgorithm.equals(nullMacAlgorithm)) {
                return new NullMac();
            }
            try{
                Mac mac = (provider != null) ? Mac.getInstance(javaAlgorithm, provider) : Mac.getInstance(javaAlgorithm);
                initMac(mac, key);
                return mac;
            } catch(Exception ex){
                throw new TransportException(ex);
            }
        }

        private void initMac(Mac mac, byte[] key) throws Exception {
            mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
        }

        private static final String nullMacAlgorithm = decodeMacString("");
    }

    public class CipherEntry {

        public final String javaAlgorithm;
        public final int keyLength;
        public final int blockLength;

        public CipherEntry(String javaAlgorithm, int keyLength) {
            this.javaAlgorithm = javaAlgorithm;
            this.keyLength     = keyLength;
            this.blockLength   = lookupBlockLength();
        }

        public Cipher createCipher(byte[] key, byte[] iv, int mode) throws TransportException {
            if(javaAlgorithm.equals(nullCipherAlgorithm)) {
                return new NullCipher();
            }
            try{
                Cipher cipher = (provider != null) ? Cipher.getInstance(javaAlgorithm, provider) : Cipher.getInstance(javaAlgorithm);
                initCipher(cipher, mode, key, iv);
                return cipher;
            } catch(Exception ex) {
                throw new TransportException(ex);
            }
        }

        private int lookupBlockLength() {
            if(javaAlgorithm.equals(nullCipherAlgorithm)) {
                return new NullCipher().getBlockSize();
            }
            try{
                Cipher cipher = (provider != null) ? Cipher.getInstance(javaAlgorithm, provider) : Cipher.getInstance(javaAlgorithm);
                return cipher.getBlockSize();
            } catch(Exception ex) {
                throw new IllegalArgumentException(invalidAlgorithmMessage + javaAlgorithm);
            }
        }

        private void initCipher(Cipher cipher, int mode, byte[] key, byte[] iv) throws Exception {
            String algorithm = cipher.getAlgorithm().toUpperCase();
            int index        = algorithm.indexOf(separator);
            if(index > 0) {
                algorithm = algorithm.substring(0, index);
            }
            cipher.init(mode, new SecretKeySpec(key, algorithm), (noIvCiphers.contains(algorithm)) ? null : new IvParameterSpec(iv));
        }

        private static final String nullCipherAlgorithm = decodeCipherString("");
        private static final String invalidAlgorithmMessage = decodeCipherString("");
    }


    private static final List<String> noIvCiphers = Arrays.asList(new String[] {
        decode(xorChars(""))
    });

    // Single-character strings get their only character masked once more.
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 102;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0: chars[i] ^= 33; break;
                case 1: chars[i] ^= 110; break;
                case 2: chars[i] ^= 32; break;
                case 3: chars[i] ^= 40; break;
                default: chars[i] ^= 102; break;
            }
        }
        return new String(chars).intern();
    }

    private static String decodeMacString(String str) {
        char[] chars = str.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0: chars[i] ^= 68; break;
                case 1: chars[i] ^= 66; break;
                case 2: chars[i] ^= 113; break;
                case 3: chars[i] ^= 67; break;
                default: chars[i] ^= 88; break;
            }
        }
        return new String(chars).intern();
    }

    private static String decodeCipherString(String str) {
        char[] chars = str.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            switch(i % 5) {
                case 0: chars[i] ^= 127; break;
                case 1: chars[i] ^= 82; break;
                case 2: chars[i] ^= 119; break;
                case 3: chars[i] ^= 28; break;
                default: chars[i] ^= 41; break;
            }
        }
        return new String(chars).intern();
    }

}
