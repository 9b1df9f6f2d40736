package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Registry of the compression, MAC, cipher, key exchange and host key algorithms
 * and the languages offered during key exchange.
 */
public class AlgorithmRegistry {

    private String name;

    private final static String defaultAlgorithm;
    private final static char separator = '/';

    private Map compressionClasses;
    private String defaultCompression;

    private Map macClasses;
    private String defaultMac;

    private Map cipherClasses;
    private String defaultCipher;

    private Map kexClasses;
    private String defaultKex;

    private Map hostKeyClasses;
    private String defaultHostKey;

    private Set languages;
    private String defaultLanguage;

    private Map aliases;

    public AlgorithmRegistry() {
        this(null);
    }

    public AlgorithmRegistry(String name) {
        this.name = name;
        compressionClasses = Collections.synchronizedMap(new HashMap());
        macClasses = Collections.synchronizedMap(new HashMap());
        cipherClasses = Collections.synchronizedMap(new HashMap());
        kexClasses = Collections.synchronizedMap(new HashMap());
        hostKeyClasses = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        aliases = Collections.synchronizedMap(new HashMap());

        registerKex(strings[18], DiffieHellmanExchange.class);
        registerCompression(strings[22], PrimaryCompressionTransform.class);
        registerCompression(strings[16], SecondaryCompressionTransform.class);

        registerCipher(strings[11], strings[13], 16);
        registerCipher(strings[15], strings[10], 24);
        registerCipher(strings[22], defaultAlgorithm, 0);

        registerMac(strings[12], strings[20], 16);
        registerMac(strings[17], strings[9], 20);
        registerMac(strings[22], defaultAlgorithm, 0);

        registerHostKey(strings[14], PrimaryHostKeyParams.class);
        registerHostKey(strings[8], SecondaryHostKeyParams.class);

        registerAlias(strings[19], strings[14]);
        registerAlias(strings[21], strings[8]);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void registerCompression(String name, Class compression) {
        Assert.notNull(name);
        Assert.notNull(compression);
        compressionClasses.put(name, compression);
        if (defaultCompression == null) {
            setCompression(name);
        }
    }

    public void removeCompression(String name) {
        Assert.notNull(name);
        compressionClasses.remove(name);
    }

    public boolean hasCompression(String name) {
        Assert.notNull(name);
        return compressionClasses.containsKey(name);
    }

    public AbstractTransform createCompression(String name, int compressionLevel) throws WrappedIOException {
        Assert.isTrue(hasCompression(name), strings[6] + name);

        Class c = (Class) compressionClasses.get(name);

        try {
            AbstractTransform compression = (AbstractTransform) c.newInstance();
            compression.setLevel(compressionLevel);

            return compression;
        } catch (Exception ex) {
            throw new WrappedIOException(ex);
        }
    }

    public String getCompression() {
        return defaultCompression;
    }

    public void setCompression(String name) {
        Assert.isTrue(hasCompression(name), strings[6] + name);
        this.defaultCompression = name;
    }

    public TokenList compressionNames() {
        Set s = compressionClasses.keySet();
        String[] result = (String[]) (String[]) s.toArray(new String[s.size()]);
        moveToFront(defaultCompression, result);
        return new TokenList(result);
    }

    public void registerMac(String name, String jceName, int truncLen) {
        Assert.notNull(name);
        Assert.notNull(jceName);
        Assert.greaterOrEqual(truncLen, 0L, strings[2] + truncLen);
        macClasses.put(name, new MacEntry(this, jceName, truncLen));
        if (defaultMac == null) {
            setDefaultMac(name);
        }
    }

    public void removeMac(String name) {
        Assert.notNull(name);
        macClasses.remove(name);
    }

    public boolean hasMac(String name) {
        Assert.notNull(name);
        return macClasses.containsKey(name);
    }

    public Mac createMac(String name, byte[] key) throws WrappedIOException {
        Assert.isTrue(hasMac(name), strings[3] + name);
        return ((MacEntry) macClasses.get(name)).createMac(key);
    }

    public int getMacSize(String name) {
        Assert.isTrue(hasMac(name), strings[3] + name);
        return (((MacEntry) macClasses.get(name)).length);
    }

    public String getDefaultMac() {
        return defaultMac;
    }

    public void setDefaultMac(String name) {
        Assert.isTrue(hasMac(name), strings[3] + name);
        this.defaultMac = name;
    }

    public TokenList macNames() {
        Set s = macClasses.keySet();
        String[] result = (String[]) (String[]) s.toArray(new String[s.size()]);
        moveToFront(defaultMac, result);
        return new TokenList(result);
    }

    /**
     * Registers an alias for a registered host key algorithm name.
     *
     * @param alias Name of alias.
     * @param implName Name of the host key algorithm for which this alias applies.
     */
    public void registerAlias(String alias, String implName) {
        Assert.notNull(alias);
        Assert.notNull(implName);
        aliases.put(alias, implName);
    }

    public void registerCipher(String name, String jceName, int size) {
        Assert.notNull(name);
        Assert.notNull(jceName);
        Assert.greaterOrEqual(size, 0L, strings[2] + size);
        cipherClasses.put(name, new CipherEntry(this, jceName, size));
        if (defaultCipher == null) {
            setDefaultCipher(name);
        }
    }

    public void removeCipher(String name) {
        Assert.notNull(name);
        cipherClasses.remove(name);
        if (name.equals(defaultCipher)) {
            refreshDefaultCipher();
        }
    }

    public boolean hasCipher(String name) {
        Assert.notNull(name);
        return cipherClasses.containsKey(name);
    }

    public Cipher createCipher(String name, byte[] key, byte[] iv, int mode) throws WrappedIOException {
        Assert.isTrue(hasCipher(name), strings[1] + name);
        return ((CipherEntry) cipherClasses.get(name)).createCipher(key, iv, mode);
    }

    public int getCipherKeySize(String name) {
        Assert.isTrue(hasCipher(name), strings[1] + name);
        return (((CipherEntry) cipherClasses.get(name)).keySize);
    }

    public int getCipherBlockSize(String name) {
        Assert.isTrue(hasCipher(name), strings[1] + name);
        return (((CipherEntry) cipherClasses.get(name)).blockSize);
    }

    public String getDefaultCipher() {
        return defaultCipher;
    }

    public void setDefaultCipher(String name) {
        Assert.isTrue(hasCipher(name), strings[1] + name);
        this.defaultCipher = name;
    }

    public TokenList cipherNames() {
        Set s = cipherClasses.keySet();
        String[] result = (String[]) (String[]) s.toArray(new String[s.size()]);
        moveToFront(defaultCipher, result);
        return new TokenList(result);
    }

    public void registerKex(String name, Class kexClass) {
        Assert.notNull(name);
        Assert.notNull(kexClass);
        kexClasses.put(name, kexClass);
        if (defaultKex == null) {
            setDefaultKex(name);
        }
    }

    public void removeKex(String name) {
        Assert.notNull(name);
        kexClasses.remove(name);
    }

    public boolean hasKex(String name) {
        Assert.notNull(name);
        return kexClasses.containsKey(name);
    }

    public SecureChannelFactory createKex(String name, AbstractSecureSession session) throws WrappedIOException {
        Assert.isTrue(hasKex(name), strings[7] + name);
        Class c = (Class) kexClasses.get(name);
        Class[] clazzes = new Class[]{AbstractSecureSession.class};
        try {
            return ((SecureChannelFactory) c.getConstructor(clazzes).newInstance(session));
        } catch (Exception e) {
            throw new WrappedIOException(e);
        }
    }

    public String getDefaultKex() {
        return defaultKex;
    }

    public void setDefaultKex(String name) {
        Assert.isTrue(hasKex(name), strings[7] + name);
        this.defaultKex = name;
    }

    public TokenList kexNames() {
        Set s = kexClasses.keySet();
        String[] result = (String[]) (String[]) s.toArray(new String[s.size()]);
        moveToFront(defaultKex, result);
        return new TokenList(result);
    }

    public void registerHostKey(String name, Class hostKeyClass) {
        Assert.notNull(name);
        Assert.notNull(hostKeyClass);
        hostKeyClasses.put(name, hostKeyClass);
        if (defaultHostKey == null) {
            defaultHostKey = name;
        }
    }

    public void removeHostKey(String name) {
        Assert.notNull(name);
        hostKeyClasses.remove(name);
    }

    public boolean hasHostKey(String name) {
        Assert.notNull(name);
        return hostKeyClasses.containsKey(name);
    }

    public HandshakeParams createHostKey(String name) throws WrappedIOException {
        Assert.isTrue(hasHostKey(name), strings[4] + name);

        Class c = (Class) hostKeyClasses.get(name);

        try {
            return (HandshakeParams) c.newInstance();
        } catch (Exception e) {
            throw new WrappedIOException(e);
        }
    }

    public void setDefaultHostKey(String name) {
        Assert.isTrue(hasHostKey(name), strings[4] + name);
        this.defaultHostKey = name;
    }

    public String getDefaultHostKey() {
        return defaultHostKey;
    }

    public TokenList hostKeyNames() {
        Set s = hostKeyClasses.keySet();
        String[] result = (String[]) (String[]) s.toArray(new String[s.size()]);
        moveToFront(defaultHostKey, result);
        return new TokenList(result);
    }

    public void registerLanguage(String name) {
        Assert.notNull(name);
        languages.add(name);
        if (defaultLanguage == null) {
            setDefaultLanguage(name);
        }
    }

    public void removeLanguage(String name) {
        Assert.notNull(name);
        languages.remove(name);
    }

    public boolean hasLanguage(String name) {
        Assert.notNull(name);
        return languages.contains(name);
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public void setDefaultLanguage(String name) {
        Assert.isTrue(hasLanguage(name), strings[5] + name);
        this.defaultLanguage = name;
    }

    public TokenList languageNames() {
        String[] result = (String[]) (String[]) languages.toArray(new String[languages.size()]);
        moveToFront(defaultLanguage, result);
        return new TokenList(result);
    }

    public void removeAlias(String name) {
        Assert.notNull(name);
        aliases.remove(name);
    }

    public boolean hasAlias(String name) {
        Assert.notNull(name);
        String str = (String) aliases.get(name);
        return str != null && hasHostKey(str);
    }

    public HandshakeParams createByAlias(String name) throws WrappedIOException {
        Assert.isTrue(hasAlias(name), strings[0] + name);
        return createHostKey((String) aliases.get(name));
    }

    protected KexInitPacket createKexInitPacket() {
        KexInitPacket p = new KexInitPacket();
        p.setKexAlgorithms(kexNames());
        p.setServerHostKeyAlgorithms(hostKeyNames());
        p.setClientServerEncryptionAlgorithms(cipherNames());
        p.setServerClientEncryptionAlgorithms(cipherNames());
        p.setClientServerMacAlgorithms(macNames());
        p.setServerClientMacAlgorithms(macNames());
        p.setClientServerCompressionAlgorithms(compressionNames());
        p.setServerClientCompressionAlgorithms(compressionNames());
        p.setClientServerLnguages(languageNames());
        p.setServerClientLanguages(languageNames());

        return p;
    }

    private void refreshDefaultCipher() {
        {
            Set s = this.cipherClasses.keySet();
            String[] others = (String[]) (String[]) s.toArray(new String[s.size()]);

            if (others.length == 0) {
                defaultCipher = null;
            } else {
                defaultCipher = others[0];
            }
        }
    }

    private void moveToFront(String desiredDefault, String[] others) {
        if (others.length == 0) return;
        if (desiredDefault == null) return;

        String theoreticalDefault = others[0];
        others[0] = desiredDefault;
        int i = 1;

        while (i < others.length) {
            if (desiredDefault.equals(others[i])) {
                others[i] = theoreticalDefault;
                break;
            }
            ++i;
        }
    }

    static String nameOf(AlgorithmRegistry registry) {
        return registry.name;
    }

    static {
        String[] decoded = new String[23];
        defaultAlgorithm = decodeToString(toXorChars(""));
        decoded[0] = decodeToString(toXorChars(""));
        decoded[1] = decodeToString(toXorChars(""));
        decoded[2] = decodeToString(toXorChars(""));
        decoded[3] = decodeToString(toXorChars(""));
        decoded[4] = decodeToString(toXorChars(""));
        decoded[5] = decodeToString(toXorChars(""));
        decoded[6] = decodeToString(toXorChars(""));
        decoded[7] = decodeToString(toXorChars(""));
        decoded[8] = decodeToString(toXorChars(""));
        decoded[9] = decodeToString(toXorChars(""));
        decoded[10] = decodeToString(toXorChars(""));
        decoded[11] = decodeToString(toXorChars(""));
        decoded[12] = decodeToString(toXorChars(""));
        decoded[13] = decodeToString(toXorChars(""));
        decoded[14] = decodeToString(toXorChars(""));
        decoded[15] = decodeToString(toXorChars(""));
        decoded[16] = decodeToString(toXorChars(""));
        decoded[17] = decodeToString(toXorChars(""));
        decoded[18] = decodeToString(toXorChars(""));
        decoded[19] = decodeToString(toXorChars(""));
        decoded[20] = decodeToString(toXorChars(""));
        decoded[21] = decodeToString(toXorChars(""));
        decoded[22] = decodeToString(toXorChars(""));
        strings = decoded;
    }

    private static char[] toXorChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'b';
        return chars;
    }

    private static String decodeToString(char chars[]) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    char c0 = chars[i];
                    chars[i] = (char) (c0 ^ 0x15);
                    break;

                case 1: // '\001'
                    char c1 = chars[i];
                    chars[i] = (char) (c1 ^ 0x7a);
                    break;

                case 2: // '\002'
                    char c2 = chars[i];
                    chars[i] = (char) (c2 ^ 0xb);
                    break;

                case 3: // '\003'
                    char c3 = chars[i];
                    chars[i] = (char) (c3 ^ 0x2d);
                    break;

                default:
                    char c4 = chars[i];
                    chars[i] = (char) (c4 ^ 0x62);
                    break;
            }
        }
        return (String) (new String(chars)).intern();
    }

    private static final String[] strings;

}
