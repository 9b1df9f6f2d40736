/*
 * Registry of the algorithms a transport can negotiate: key exchanges, host key formats, ciphers,
 * MACs, compressions and languages. Each is kept in a synchronized map or set together with a
 * preferred name. The constructors seed defaults from the static string table, and the first name
 * added to each of these six categories becomes its preferred one. Lookups require the name to be
 * registered and then build a fresh object: ciphers and MACs through entry objects that read the
 * provider, the rest by reflection on a stored Class. createInitMessage turns every category into
 * a name list with the preferred name first. sshKeyFormats adds a second lookup step from public
 * key names to key format names.
 */
package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.transport.compression.Compression;
import com.elrorio.inet.ssh.transport.compression.NullCompression;
import com.elrorio.inet.ssh.transport.compression.zlib.ZlibCompression;
import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.keyformat.DSSKeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.keyformat.RSAKeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.util.i;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public class AlgorithmFactory {

    /**
     * Names of cipher algorithms that CipherEntry initializes without an IV, read through
     * noIvAlgorithms.
     */
    private static final List<String> algorithmList;

    /**
     * JCA provider name used for Cipher and Mac lookups; null selects the default providers.
     */
    private String provider;

    /**
     * SSH name to Compression class; a new instance is made per getCompression call.
     */
    private Map compressions;
    private String preferredCompression;

    /**
     * SSH name to MacEntry.
     */
    private Map macs;
    private String preferredMac;

    /**
     * SSH name to CipherEntry.
     */
    private Map ciphers;
    private String preferredCipher;

    private Map keyExchanges;
    private String preferredKeyExchange;

    private Map keyFormats;
    private String preferredKeyFormat;

    /**
     * Languages are plain names with no implementation behind them.
     */
    private Set languages;
    private String preferredLanguage;

    /**
     * Public key algorithm name to a keyFormats name. A mapping counts only while its target
     * format is also registered.
     */
    private Map sshKeyFormats;

    /**
     * Java name given to the placeholder cipher and MAC entries.
     */
    private static final String noneAlgorithm;
    private static final char SEPARATOR = '/';

    /**
     * Defaults are registered in a fixed order, and that order decides preference. The cipher
     * added at the first addCipher call, for example, becomes the preferred cipher because
     * preferredCipher is still null at that point.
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

        addCompression(strings[7], NullCompression.class);

        addCompression(strings[11], ZlibCompression.class);

        // Each addCipher measures a block size through the provider given above. An algorithm or
        // provider that cannot be resolved therefore makes this constructor throw
        // IllegalArgumentException.
        addCipher(strings[23], strings[21], 16);

        addCipher(strings[20], strings[22], 24);

        addCipher(strings[7], AlgorithmFactory.noneAlgorithm, 0);

        addMac(strings[10], strings[1], 16);

        addMac(strings[2], strings[4], 20);

        addMac(strings[7], AlgorithmFactory.noneAlgorithm, 0);

        addKeyFormat(strings[9], RSAKeyFormat.class);

        addKeyFormat(strings[5], DSSKeyFormat.class);

        // These mappings point at the key format names registered just above.
        addSshKeyFormat(strings[6], strings[9]);

        addSshKeyFormat(strings[8], strings[5]);
    }

    /**
     * Uses the default JCA providers.
     */
    public AlgorithmFactory() {
        this(null);
    }

    /**
     * Seeds the same defaults as the provider constructor, except that the single cipher given
     * here replaces the built-in cipher set and becomes preferred. The provider is left null.
     */
    public AlgorithmFactory(String cipherName, String javaAlgorithmName, int keylen) {
        this.provider = null;

        this.compressions = Collections.synchronizedMap(new HashMap());

        this.macs = Collections.synchronizedMap(new HashMap());

        this.ciphers = Collections.synchronizedMap(new HashMap());

        keyExchanges = Collections.synchronizedMap(new HashMap());

        keyFormats = Collections.synchronizedMap(new HashMap());

        languages = Collections.synchronizedSet(new HashSet());

        sshKeyFormats = Collections.synchronizedMap(new HashMap());

        addKeyExchange(strings[3], DHKeyExchange.class);

        addCompression(strings[7], NullCompression.class);

        addCompression(strings[11], ZlibCompression.class);

        // With a null provider, the block size is measured through the default providers.
        addCipher(cipherName, javaAlgorithmName, keylen);

        addMac(strings[10], strings[1], 16);

        addMac(strings[2], strings[4], 20);

        addMac(strings[7], noneAlgorithm, 0);

        addKeyFormat(strings[9], RSAKeyFormat.class);

        addKeyFormat(strings[5], DSSKeyFormat.class);

        addSshKeyFormat(strings[6], strings[9]);

        addSshKeyFormat(strings[8], strings[5]);
    }

    /**
     * Re-adding an existing name replaces its entry and keeps the current preference. The first
     * cipher ever added becomes preferred.
     */
    public void addCipher(String sshName, String javaName, int keylen) {
        i.a((Object) sshName);
        i.a((Object) javaName);
        i.b(keylen, 0L, strings[16] + keylen);

        // The entry is built before put, so an unavailable algorithm throws and leaves the map
        // unchanged.
        ciphers.put(sshName, new AlgorithmFactory$CipherEntry(this, javaName, keylen));
        if (this.preferredCipher == null) {
            setPrefferedCipher(sshName);
        }
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void addCompression(String name, Class clazz) {
        i.a((Object) name);
        i.a(clazz);

        compressions.put(name, clazz);
        if (this.preferredCompression == null) {
            setPrefferedCompression(name);
        }
    }

    /**
     * If the removed name was preferred, the preference moves to the first key in HashMap
     * iteration order, which is not insertion order, or to null when none remain.
     */
    public void removeCompression(String name) {
        i.a((Object) name);

        compressions.remove(name);
        if (name.equals(preferredCompression)) {
            preferredCompression = firstName(compressions);
        }
    }

    public boolean containsCompression(String name) {
        i.a((Object) name);

        return compressions.containsKey(name);
    }

    /**
     * Each call creates a new instance with the no-arg constructor and then calls init(level).
     * Reflection or init failures become TransportException.
     */
    public Compression getCompression(String name, int level) throws TransportException {
        i.a(containsCompression(name), strings[12]);

        Class clazz = (Class) compressions.get(name);

        try {
            Compression algorithm = ((Compression) clazz.newInstance());
            algorithm.init(level);
            return algorithm;
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public String getPrefferedCompression() {
        return preferredCompression;
    }

    public void setPrefferedCompression(String name) {
        i.a(containsCompression(name), strings[13] + name);

        this.preferredCompression = name;
    }

    /**
     * Works on an array copy of the keys, so reordering never touches the map.
     */
    public SshNameList getAllCompressions() {
        Set keys = compressions.keySet();
        String[] list = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(preferredCompression, list);

        return new SshNameList(list);
    }

    public void addMac(String sshAlgorithmName, String javaAlgorithmName, int keylen) {
        i.a((Object) sshAlgorithmName);
        i.a((Object) javaAlgorithmName);
        i.b(keylen, 0L, strings[16] + keylen);

        macs.put(sshAlgorithmName, new AlgorithmFactory$MacEntry(this, javaAlgorithmName, keylen));
        if (this.preferredMac == null) {
            setPrefferedMac(sshAlgorithmName);
        }
    }

    /**
     * Falls back the same way as removeCompression when the preferred MAC is removed.
     */
    public void removeMac(String sshAlgorithmName) {
        i.a((Object) sshAlgorithmName);

        macs.remove(sshAlgorithmName);
        if (sshAlgorithmName.equals(preferredMac)) {
            preferredMac = firstName(macs);
        }
    }

    public boolean containsMac(String sshAlgorithmName) {
        i.a((Object) sshAlgorithmName);

        return macs.containsKey(sshAlgorithmName);
    }

    /**
     * Returns a new Mac keyed with the given bytes. The registered length is available separately
     * from getMacKeyLength.
     */
    public Mac getMac(String sshAlgorithmName, byte[] key) throws TransportException {
        i.a(containsMac(sshAlgorithmName), strings[0] + sshAlgorithmName);

        return ((AlgorithmFactory$MacEntry) macs.get(sshAlgorithmName)).createMac(key);
    }

    public int getMacKeyLength(String sshAlgorithmName) {
        i.a(containsMac(sshAlgorithmName), strings[0] + sshAlgorithmName);

        return ((AlgorithmFactory$MacEntry) macs.get(sshAlgorithmName)).keyLength;
    }

    public String getPrefferedMac() {
        return preferredMac;
    }

    public void setPrefferedMac(String name) {
        i.a(containsMac(name), strings[0] + name);

        this.preferredMac = name;
    }

    public SshNameList getAllMacs() {
        Set keys = macs.keySet();
        String[] list = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(preferredMac, list);

        return new SshNameList(list);
    }

    /**
     * selectFirstCipher gives the same fallback as firstName: the first key in iteration order, or
     * null.
     */
    public void removeCipher(String sshAlgorithmName) {
        i.a((Object) sshAlgorithmName);

        ciphers.remove(sshAlgorithmName);
        if (sshAlgorithmName.equals(this.preferredCipher)) {
            selectFirstCipher();
        }
    }

    public boolean containsCipher(String sshAlgorithmName) {
        i.a((Object) sshAlgorithmName);

        return ciphers.containsKey(sshAlgorithmName);
    }

    /**
     * encryptionMode is passed directly to Cipher.init, for example Cipher.ENCRYPT_MODE.
     */
    public Cipher getCipher(String sshAlgorithmName, byte[] key, byte[] iv, int encryptionMode)
        throws TransportException
    {
        i.a(containsCipher(sshAlgorithmName), strings[17] + sshAlgorithmName);

        return ((AlgorithmFactory$CipherEntry) ciphers
            .get(sshAlgorithmName))
            .createCipher(key, iv, encryptionMode);
    }

    public int getCipherKeyLength(String sshAlgorithmName) {
        i.a(containsCipher(sshAlgorithmName), strings[17] + sshAlgorithmName);

        return ((AlgorithmFactory$CipherEntry) ciphers.get(sshAlgorithmName)).keyLength;
    }

    /**
     * Returns the block size measured when the cipher was registered, not from a new Cipher.
     */
    public int getCipherBlockLength(String sshAlgorithmName) {
        i.a(containsCipher(sshAlgorithmName), strings[17] + sshAlgorithmName);

        return ((AlgorithmFactory$CipherEntry) ciphers.get(sshAlgorithmName)).blockLength;
    }

    public String getPrefferedCipher() {
        return preferredCipher;
    }

    public void setPrefferedCipher(String name) {
        i.a(containsCipher(name), strings[17] + name);

        this.preferredCipher = name;
    }

    public SshNameList getAllCiphers() {
        Set keys = ciphers.keySet();
        String[] list = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(preferredCipher, list);

        return new SshNameList(list);
    }

    public void addKeyExchange(String name, Class clazz) {
        i.a((Object) name);
        i.a(clazz);

        keyExchanges.put(name, clazz);
        if (preferredKeyExchange == null) {
            setPrefferedKeyExchange(name);
        }
    }

    /**
     * The preferred key exchange is not reassigned here.
     */
    public void removeKeyExchange(String sshAlgorithmName) {
        i.a((Object) sshAlgorithmName);

        keyExchanges.remove(sshAlgorithmName);
    }

    public boolean containsKeyExchange(String sshAlgorithmName) {
        i.a((Object) sshAlgorithmName);

        return keyExchanges.containsKey(sshAlgorithmName);
    }

    /**
     * The stored class needs a public constructor taking a Transport, since getConstructor finds
     * only public ones. Any reflection or constructor failure is wrapped in TransportException.
     */
    public KeyExchange getKeyExchange(String sshAlgorithmName, Transport layer)
        throws TransportException
    {
        i.a(containsKeyExchange(sshAlgorithmName), strings[15] + sshAlgorithmName);

        Class clazz = (Class) keyExchanges.get(sshAlgorithmName);

        Class[] params = new Class[]{Transport.class};
        try {
            return
                (KeyExchange)
                    clazz.getConstructor(params).
                    newInstance(new Object[]{layer});
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public String getPrefferedKeyExchange() {
        return preferredKeyExchange;
    }

    public void setPrefferedKeyExchange(String name) {
        i.a(containsKeyExchange(name), strings[15] + name);

        preferredKeyExchange = name;
    }

    public SshNameList getAllKeyExchanges() {
        Set keys = keyExchanges.keySet();
        String[] list = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(preferredKeyExchange, list);

        return new SshNameList(list);
    }

    /**
     * Sets the preference directly rather than through setPrefferedKeyFormat; since the name was
     * just put, the outcome is the same.
     */
    public void addKeyFormat(String name, Class clazz) {
        i.a((Object) name);
        i.a(clazz);

        keyFormats.put(name, clazz);
        if (preferredKeyFormat == null) {
            preferredKeyFormat = name;
        }
    }

    public void removeKeyFormat(String sshAlgorithmName) {
        i.a((Object) sshAlgorithmName);

        keyFormats.remove(sshAlgorithmName);
    }

    public boolean containsKeyFormat(String sshAlgorithmName) {
        i.a((Object) sshAlgorithmName);

        return keyFormats.containsKey(sshAlgorithmName);
    }

    /**
     * Returns a new instance per call through the no-arg constructor.
     */
    public KeyFormat getKeyFormat(String sshAlgorithmName) throws TransportException {
        i.a(containsKeyFormat(sshAlgorithmName), strings[14] + sshAlgorithmName);

        Class clazz = (Class) keyFormats.get(sshAlgorithmName);
        try {
            return (KeyFormat) clazz.newInstance();
        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public void setPrefferedKeyFormat(String name) {
        i.a(containsKeyFormat(name), strings[14] + name);

        this.preferredKeyFormat = name;
    }

    public String getPrefferedFormat() {
        return preferredKeyFormat;
    }

    public SshNameList getAllKeyFormats() {
        Set keys = keyFormats.keySet();
        String[] list = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(preferredKeyFormat, list);

        return new SshNameList(list);
    }

    /**
     * Neither constructor adds a language, so getAllLanguages is empty until this is called.
     */
    public void addLanguage(String name) {
        i.a((Object) name);

        languages.add(name);
        if (preferredLanguage == null) {
            setPrefferedLanguage(name);
        }
    }

    public void removeLanguage(String name) {
        i.a((Object) name);

        languages.remove(name);
    }

    public boolean containsLanguage(String name) {
        i.a((Object) name);

        return languages.contains(name);
    }

    public String getPrefferedLanguage() {
        return preferredLanguage;
    }

    public void setPrefferedLanguage(String name) {
        i.a(containsLanguage(name), strings[19] + name);

        this.preferredLanguage = name;
    }

    public SshNameList getAllLanguages() {
        String[] list = (String[]) languages.toArray(new String[languages.size()]);
        moveToFront(preferredLanguage, list);

        return new SshNameList(list);
    }

    public void addSshKeyFormat(String sshPublicKeyName, String formatName) {
        i.a((Object) sshPublicKeyName);
        i.a((Object) formatName);

        sshKeyFormats.put(sshPublicKeyName, formatName);
    }

    public void removeSshKeyFormat(String sshPublicKeyName) {
        i.a((Object) sshPublicKeyName);

        sshKeyFormats.remove(sshPublicKeyName);
    }

    /**
     * Removing a key format leaves the mapping in place but makes this return false.
     */
    public boolean containsSshKeyFormat(String sshPublicKeyName) {
        i.a((Object) sshPublicKeyName);

        String name = (String) sshKeyFormats.get(sshPublicKeyName);
        return name != null && containsKeyFormat(name);
    }

    /**
     * Resolves in two steps: public key name to format name, then format name to a new KeyFormat.
     */
    public KeyFormat getSshKeyFormat(String sshPublicKeyName) throws TransportException {
        i.a(containsSshKeyFormat(sshPublicKeyName), strings[18] + sshPublicKeyName);

        return getKeyFormat((String) sshKeyFormats.get(sshPublicKeyName));
    }

    /**
     * Each getAll call builds a new list. Both directions of a pair carry the same names in the
     * same order, with the preferred name first.
     */
    protected SshMsgKexInit createInitMessage() {
        SshMsgKexInit msg = new SshMsgKexInit();
        msg.setKexAlgorithms(getAllKeyExchanges());
        msg.setServerHostKeyAlgorithms(getAllKeyFormats());
        msg.setClientServerEncryptionAlgorithms(getAllCiphers());
        msg.setServerClientEncryptionAlgorithms(getAllCiphers());
        msg.setClientServerMacAlgorithms(getAllMacs());
        msg.setServerClientMacAlgorithms(getAllMacs());
        msg.setClientServerCompressionAlgorithms(getAllCompressions());
        msg.setServerClientCompressionAlgorithms(getAllCompressions());
        msg.setClientServerLnguages(getAllLanguages());
        msg.setServerClientLanguages(getAllLanguages());

        return msg;
    }

    /**
     * Returns the first key in the map's iteration order, or null for an empty map.
     */
    private static String firstName(Map map) {
        String[] names = (String[]) map.keySet().toArray(new String[0]);
        return (names.length == 0) ? null : names[0];
    }

    private void selectFirstCipher() {
        Set keys = ciphers.keySet();
        String[] list = (String[]) keys.toArray(new String[keys.size()]);

        this.preferredCipher = ((list.length != 0) ? list[0] : null);
    }

    // Puts the preferred name first, moving the former first entry into its old slot.
    private void moveToFront(String name, String[] list) {
        // An empty list or no preference leaves the order as it is.
        if (list.length == 0 || name == null) {
            return;
        }

        String temp = list[0];
        list[0] = name;

        // For [a, b, c] with name c: temp = a, slot 0 becomes c, c is found at index 2 and
        // replaced by a, giving [c, b, a]. If the name was already first, nothing is found after
        // index 0 and the list is unchanged.
        for (int i = 1; i < list.length; i++) {
            if (name.equals(list[i])) {
                list[i] = temp;
                break;
            }
        }
    }

    /**
     * Package-level accessor that lets the entry classes read the provider each time they create a
     * Cipher or Mac.
     */
    static String providerOf(AlgorithmFactory factory) {
        return factory.provider;
    }

    static List noIvAlgorithms() {
        return algorithmList;
    }

    private static final String[] strings;

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 77;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that cycles through five values by index, then interns
     * the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            chars[i] ^= (char) ((i % 5) != 0 ? ((i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? 77 : 24) : 6) : 97) : 44);
        }
        return new String(chars).intern();
    }

    static {
        // Filled in index order and published as strings, which the constructors and error
        // messages index into.
        String[] values = new String[24];

        noneAlgorithm =
            decode(
                toChars("")
            );

        values[0] =
            decode(
                toChars("")
            );

        values[1] =
            decode(
                toChars("")
            );

        values[2] =
            decode(
                toChars("")
            );

        values[3] =
            decode(
                toChars("")
            );

        values[4] =
            decode(
                toChars("")
            );

        values[5] =
            decode(
                toChars("")
            );

        values[6] =
            decode(
                toChars("")
            );

        values[7] =
            decode(
                toChars("")
            );

        values[8] =
            decode(
                toChars("")
            );

        values[9] =
            decode(
                toChars("")
            );

        values[10] =
            decode(
                toChars("")
            );

        values[11] =
            decode(
                toChars("")
            );

        values[12] =
            decode(
                toChars("")
            );

        values[13] =
            decode(
                toChars("")
            );

        values[14] =
            decode(
                toChars("")
            );

        values[15] =
            decode(
                toChars("")
            );

        values[16] =
            decode(
                toChars("")
            );

        values[17] =
            decode(
                toChars("")
            );

        values[18] =
            decode(
                toChars("")
            );

        values[19] =
            decode(
                toChars("")
            );

        values[20] =
            decode(
                toChars("")
            );

        values[21] =
            decode(
                toChars("")
            );

        values[22] =
            decode(
                toChars("")
            );

        values[23] =
            decode(
                toChars("")
            );

        strings = values;

        // Arrays.asList returns a fixed-size list, so entries cannot be added or removed.
        algorithmList =
            Arrays.asList(
                new String[]{
                    decode(
                        toChars("")
                    )
                }
            );
    }
}
