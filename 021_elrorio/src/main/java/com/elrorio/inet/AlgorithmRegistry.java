package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;

public class AlgorithmRegistry {

    private String name;

    private Map providers;
    private String defaultProvider;

    private Map macs;
    private String defaultMac;

    private Map ciphers;
    private String defaultCipher;

    private Map keyExchanges;
    private String defaultKeyExchange;

    private Map hostKeys;
    private String defaultHostKey;

    private Set languages;
    private String defaultLanguage;

    private Map aliases;

    public AlgorithmRegistry(String name) {
        this.name = name;

        this.providers = Collections.synchronizedMap(new HashMap());
        this.macs = Collections.synchronizedMap(new HashMap());
        this.ciphers = Collections.synchronizedMap(new HashMap());
        this.keyExchanges = Collections.synchronizedMap(new HashMap());
        this.hostKeys = Collections.synchronizedMap(new HashMap());
        this.languages = Collections.synchronizedSet(new HashSet());
        this.aliases = Collections.synchronizedMap(new HashMap());

        this.addKeyExchange(strings[19], DiffieHellmanKeyExchange.class);

        this.addProvider(strings[9], PassThroughFilter.class);
        this.addProvider(strings[11], CompressionCodec.class);

        this.addCipher(strings[8], strings[7], 16);
        this.addCipher(strings[16], strings[17], 24);
        this.addCipher(strings[9], defaultKey, 0);

        this.addMac(strings[15], strings[14], 16);
        this.addMac(strings[18], strings[12], 20);
        this.addMac(strings[9], defaultKey, 0);

        this.addHostKey(strings[5], PrimaryHostKey.class);
        this.addHostKey(strings[6], SecondaryHostKey.class);

        this.addAlias(strings[10], strings[5]);
        this.addAlias(strings[13], strings[6]);
    }

    public AlgorithmRegistry() {
        this(null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addProvider(String name, Class type) {
        Assert.notNull(name);
        Assert.notNull(type);

        providers.put(name, type);

        if (defaultProvider == null) {
            setDefaultProvider(name);
        }
    }

    public void removeProvider(String name) {
        Assert.notNull(name);

        providers.remove(name);
    }

    public boolean hasProvider(String name) {
        Assert.notNull(name);

        return providers.containsKey(name);
    }

    public AbstractCipher createProvider(String name, int mode)
        throws ProtocolException3
    {
        Assert.isTrue(hasProvider(name), strings[1] + name);

        Class type = (Class) providers.get(name);
        try {
            AbstractCipher provider = (AbstractCipher) type.newInstance();
            provider.setMode(mode);
            return provider;
        }
        catch (Exception ex) {
            throw new ProtocolException3(ex);
        }
    }

    public String getDefaultProvider() {
        return defaultProvider;
    }

    public void setDefaultProvider(String name) {
        Assert.isTrue(hasProvider(name), strings[1] + name);

        this.defaultProvider = name;
    }

    public AlgorithmSelector listProviders() {
        Set keys = providers.keySet();
        String[] names = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(defaultProvider, names);

        return new AlgorithmSelector(names);
    }

    public void addMac(String name, String algorithm, int length) {
        Assert.notNull(name);
        Assert.notNull(algorithm);
        Assert.greaterOrEqual(length, 0L, strings[3] + length);

        macs.put(name, new MacDefinition(this, algorithm, length));

        if (defaultMac == null) {
            setDefaultMac(name);
        }
    }

    public void removeMac(String name) {
        Assert.notNull(name);

        macs.remove(name);
    }

    public boolean hasMac(String name) {
        Assert.notNull(name);

        return macs.containsKey(name);
    }

    public Mac createMac(String name, byte[] key)
        throws ProtocolException3
    {
        Assert.isTrue(hasMac(name), strings[4] + name);

        return ((MacDefinition) macs.get(name)).createMac(key);
    }

    public int getMacLength(String name) {
        Assert.isTrue(hasMac(name), strings[4] + name);

        return ((MacDefinition) macs.get(name)).length;
    }

    public String getDefaultMac() {
        return defaultMac;
    }

    public void setDefaultMac(String name) {
        Assert.isTrue(hasMac(name), strings[4] + name);

        this.defaultMac = name;
    }

    public AlgorithmSelector listMacs() {
        Set keys = macs.keySet();
        String[] names = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(defaultMac, names);

        return new AlgorithmSelector(names);
    }

    public void addCipher(String name, String algorithm, int length) {
        Assert.notNull(name);
        Assert.notNull(algorithm);
        Assert.greaterOrEqual(length, 0L, strings[3] + length);

        ciphers.put(name, new CipherDefinition(this, algorithm, length));

        if (this.defaultCipher == null) {
            setDefaultCipher(name);
        }
    }

    public void removeCipher(String name) {
        Assert.notNull(name);

        ciphers.remove(name);

        if (name.equals(defaultCipher)) {
            updateDefaultCipher();
        }
    }

    public boolean hasCipher(String name) {
        Assert.notNull(name);

        return ciphers.containsKey(name);
    }

    public Cipher createCipher(String name, byte[] key, byte[] iv, int mode)
        throws ProtocolException3
    {
        Assert.isTrue(hasCipher(name), strings[2] + name);

        return ((CipherDefinition) ciphers.get(name)).createCipher(key, iv, mode);
    }

    public int getCipherBlockSize(String name) {
        Assert.isTrue(hasCipher(name), strings[2] + name);

        return ((CipherDefinition) ciphers.get(name)).blockSize;
    }

    public int getCipherKeySize(String name) {
        Assert.isTrue(hasCipher(name), strings[2] + name);

        return ((CipherDefinition) ciphers.get(name)).keySize;
    }

    public String getDefaultCipher() {
        return defaultCipher;
    }

    public void setDefaultCipher(String name) {
        Assert.isTrue(hasCipher(name), strings[2] + name);

        this.defaultCipher = name;
    }

    public AlgorithmSelector listCiphers() {
        Set keys = ciphers.keySet();
        String[] names = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(defaultCipher, names);

        return new AlgorithmSelector(names);
    }

    public void addKeyExchange(String name, Class type) {
        Assert.notNull(name);
        Assert.notNull(type);

        keyExchanges.put(name, type);

        if (defaultKeyExchange == null) {
            setDefaultKeyExchange(name);
        }
    }

    public void removeKeyExchange(String name) {
        Assert.notNull(name);

        keyExchanges.remove(name);
    }

    public boolean hasKeyExchange(String name) {
        Assert.notNull(name);

        return keyExchanges.containsKey(name);
    }

    public KeyExchange createKeyExchange(String name, KeyExchangeParameters parameters)
        throws ProtocolException3
    {
        Assert.isTrue(hasKeyExchange(name), strings[0] + name);

        Class type = (Class) keyExchanges.get(name);
        Class[] parameterTypes = {KeyExchangeParameters.class};
        try {
            Constructor constructor = type.getConstructor(parameterTypes);
            return (KeyExchange) constructor.newInstance(parameters);
        }
        catch (Exception ex) {
            throw new ProtocolException3(ex);
        }
    }

    public String getDefaultKeyExchange() {
        return defaultKeyExchange;
    }

    public void setDefaultKeyExchange(String name) {
        Assert.isTrue(hasKeyExchange(name), strings[0] + name);

        this.defaultKeyExchange = name;
    }

    public AlgorithmSelector listKeyExchanges() {
        Set keys = keyExchanges.keySet();
        String[] names = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(defaultKeyExchange, names);

        return new AlgorithmSelector(names);
    }

    public void addHostKey(String name, Class type) {
        Assert.notNull(name);
        Assert.notNull(type);

        hostKeys.put(name, type);

        if (defaultHostKey == null) {
            defaultHostKey = name;
        }
    }

    public void removeHostKey(String name) {
        Assert.notNull(name);

        hostKeys.remove(name);
    }

    public boolean hasHostKey(String name) {
        Assert.notNull(name);

        return hostKeys.containsKey(name);
    }

    public HostKeyAlgorithm createHostKey(String name)
        throws ProtocolException3
    {
        Assert.isTrue(hasHostKey(name), strings[22] + name);

        Class type = (Class) hostKeys.get(name);
        try {
            return (HostKeyAlgorithm) type.newInstance();
        }
        catch (Exception ex) {
            throw new ProtocolException3(ex);
        }
    }

    public void setDefaultHostKey(String name) {
        Assert.isTrue(hasHostKey(name), strings[22] + name);

        this.defaultHostKey = name;
    }

    public String getDefaultHostKey() {
        return defaultHostKey;
    }

    public AlgorithmSelector listHostKeys() {
        Set keys = hostKeys.keySet();
        String[] names = (String[]) keys.toArray(new String[keys.size()]);
        moveToFront(defaultHostKey, names);

        return new AlgorithmSelector(names);
    }

    public void addLanguage(String name) {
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
        Assert.isTrue(hasLanguage(name), strings[20] + name);

        this.defaultLanguage = name;
    }

    public AlgorithmSelector listLanguages() {
        String[] names = (String[]) languages.toArray(new String[languages.size()]);
        moveToFront(defaultLanguage, names);

        return new AlgorithmSelector(names);
    }

    public void addAlias(String name, String target) {
        Assert.notNull(name);
        Assert.notNull(target);

        aliases.put(name, target);
    }

    public void removeAlias(String name) {
        Assert.notNull(name);

        aliases.remove(name);
    }

    public boolean hasAlias(String name) {
        Assert.notNull(name);

        String target = (String) aliases.get(name);
        return target != null && hasHostKey(target);
    }

    public HostKeyAlgorithm createAlias(String name)
        throws ProtocolException3
    {
        Assert.isTrue(hasAlias(name), strings[21] + name);

        String target = (String) aliases.get(name);
        return createHostKey(target);
    }

    protected AlgorithmProposal createAlgorithmProperties() {
        AlgorithmProposal proposal = new AlgorithmProposal();
        proposal.setKexAlgorithms(listKeyExchanges());
        proposal.setServerHostKeyAlgorithms(listHostKeys());
        proposal.setClientServerEncryptionAlgorithms(listCiphers());
        proposal.setServerClientEncryptionAlgorithms(listCiphers());
        proposal.setClientServerMacAlgorithms(listMacs());
        proposal.setServerClientMacAlgorithms(listMacs());
        proposal.setClientServerCompressionAlgorithms(listProviders());
        proposal.setServerClientCompressionAlgorithms(listProviders());
        proposal.setClientServerLnguages(listLanguages());
        proposal.setServerClientLanguages(listLanguages());

        return proposal;
    }

    // Picks any remaining cipher as the new default, or none if the registry is empty.
    private void updateDefaultCipher() {
        Set keys = ciphers.keySet();
        String[] names = (String[]) keys.toArray(new String[keys.size()]);
        if (names.length == 0) {
            defaultCipher = null;
        }
        else {
            defaultCipher = names[0];
        }
    }

    // Puts the preferred value first by swapping it with the current first entry.
    private void moveToFront(String value, String[] values) {
        if (values.length == 0 || value == null) {
            return;
        }

        String temp = values[0];
        values[0] = value;
        for (int i = 1; i < values.length; i++) {
            if (value.equals(values[i])) {
                values[i] = temp;
                return;
            }
        }
    }

    static String nameOf(AlgorithmRegistry registry) {
        return registry.name;
    }

    private static final char[] xors = new char[]{
        (char) 0x71, (char) 0x1E, (char) 0x7C, (char) 0x18, (char) 0x2C
    };

    private static final String[] strings;
    static {
        String[] encodedStrings = new String[23];

        encodedStrings[0] = decodeString(toXorChars(""));
        encodedStrings[1] = decodeString(toXorChars(""));
        encodedStrings[2] = decodeString(toXorChars(""));
        encodedStrings[3] = decodeString(toXorChars(""));
        encodedStrings[4] = decodeString(toXorChars(""));
        encodedStrings[5] = decodeString(toXorChars(""));
        encodedStrings[6] = decodeString(toXorChars(""));
        encodedStrings[7] = decodeString(toXorChars(""));
        encodedStrings[8] = decodeString(toXorChars(""));
        encodedStrings[9] = decodeString(toXorChars(""));
        encodedStrings[10] = decodeString(toXorChars(""));
        encodedStrings[11] = decodeString(toXorChars(""));
        encodedStrings[12] = decodeString(toXorChars(""));
        encodedStrings[13] = decodeString(toXorChars(""));
        encodedStrings[14] = decodeString(toXorChars(""));
        encodedStrings[15] = decodeString(toXorChars(""));
        encodedStrings[16] = decodeString(toXorChars(""));
        encodedStrings[17] = decodeString(toXorChars(""));
        encodedStrings[18] = decodeString(toXorChars(""));
        encodedStrings[19] = decodeString(toXorChars(""));
        encodedStrings[20] = decodeString(toXorChars(""));
        encodedStrings[21] = decodeString(toXorChars(""));
        encodedStrings[22] = decodeString(toXorChars(""));

        strings = encodedStrings;
    }

    private static final String defaultKey = decodeString(toXorChars(""));
    private static final char separator = (char) 0x2F;

    // Decodes a string by XOR-ing each character with a repeating five-character key.
    private static String decodeString(char[] encodedChars) {
        char[] chars = encodedChars;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (chars[i] ^ xors[i % xors.length]);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2C;
        }
        return chars;
    }

}
