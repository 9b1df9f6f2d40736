package com.elrorio.inet;

import com.elrorio.inet.ssh.types.SshNameList;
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

    private String registryName;

    private static final String defaultAlgorithm = decodeString(prepareChars(""));

    private static final String[] strings = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
    };

    private static final char separator = '/';

    private Map kexTypes;
    private String selectedKex;

    private Map macTypes;
    private String selectedMac;

    private Map cipherTypes;
    private String selectedCipher;

    private Map compressionTypes;
    private String selectedCompression;

    private Map hostKeyTypes;
    private String selectedHostKey;

    private Set languages;
    private String selectedLanguage;

    private Map aliases;

    public AlgorithmRegistry(String registryName) {
        this.registryName = registryName;

        kexTypes = Collections.synchronizedMap(new HashMap());
        macTypes = Collections.synchronizedMap(new HashMap());
        cipherTypes = Collections.synchronizedMap(new HashMap());
        compressionTypes = Collections.synchronizedMap(new HashMap());
        hostKeyTypes = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        aliases = Collections.synchronizedMap(new HashMap());

        registerCompression(strings[11], DiffieHellmanKeyExchange.class);

        registerKex(strings[12], IdentityCodec.class);
        registerKex(strings[14], CompressingCodec.class);

        registerCipher(strings[8], strings[15], 16);
        registerCipher(strings[7], strings[6], 24);
        registerCipher(strings[12], defaultAlgorithm, 0);

        registerMac(strings[5], strings[4], 16);
        registerMac(strings[9], strings[13], 20);
        registerMac(strings[12], defaultAlgorithm, 0);

        registerHostKey(strings[17], DefaultHostKeyAlgorithm.class);
        registerHostKey(strings[16], AlternateHostKeyAlgorithm.class);

        registerAlias(strings[10], strings[17]);
        registerAlias(strings[3], strings[16]);
    }

    public AlgorithmRegistry() {
        this(null);
    }

    public String getRegistryName() {
        return registryName;
    }

    public void setRegistryName(String registryName) {
        this.registryName = registryName;
    }

    public void registerKex(String name, Class type) {
        Assert.notNull(name);
        Assert.notNull(type);

        kexTypes.put(name, type);

        if (selectedKex == null) {
            setSelectedKex(name);
        }
    }

    public void unregisterKex(String name) {
        Assert.notNull(name);

        kexTypes.remove(name);
    }

    public boolean hasKex(String name) {
        Assert.notNull(name);

        return kexTypes.containsKey(name);
    }

    public AbstractCipher createKex(String name, int mode) throws ProtocolIOException {
        Assert.isTrue(hasKex(name), strings[20] + name);

        Class type = (Class)kexTypes.get(name);

        try {
            AbstractCipher cipher = (AbstractCipher)type.newInstance();
            cipher.setMode(mode);
            return cipher;
        } catch (Exception e) {
            throw new ProtocolIOException(e);
        }

    }

    public String getSelectedKex() {
        return selectedKex;
    }

    public void setSelectedKex(String selectedKex) {
        Assert.isTrue(hasKex(selectedKex), strings[20] + selectedKex);

        this.selectedKex = selectedKex;
    }

    public SshNameList kexNameList() {
        Set keySet = kexTypes.keySet();
        String[] names = (String[])keySet.toArray(new String[keySet.size()]);

        moveToFront(selectedKex, names);

        return new SshNameList(names);
    }

    public void registerMac(String name, String className, int keyLength) {
        Assert.notNull(name);
        Assert.notNull(className);
        Assert.greaterOrEqual(keyLength, 0L, strings[1] + keyLength);

        macTypes.put(name, new MacFactory(this, className, keyLength));

        if (selectedMac == null) {
            setSelectedMac(name);
        }
    }

    public void unregisterMac(String name) {
        Assert.notNull(name);

        macTypes.remove(name);
    }

    public boolean hasMac(String name) {
        Assert.notNull(name);

        return macTypes.containsKey(name);
    }

    public Mac createMac(String name, byte[] key) throws ProtocolIOException {
        Assert.isTrue(hasMac(name), strings[18] + name);

        MacFactory factory = (MacFactory)macTypes.get(name);
        return factory.createMac(key);
    }

    public int getMacLength(String name) {
        Assert.isTrue(hasMac(name), strings[18] + name);

        MacFactory factory = (MacFactory)macTypes.get(name);
        return factory.keyLength;
    }

    public String getSelectedMac() {
        return selectedMac;
    }

    public void setSelectedMac(String selectedMac) {
        Assert.isTrue(hasMac(selectedMac), strings[18] + selectedMac);

        this.selectedMac = selectedMac;
    }

    public SshNameList macNameList() {
        Set keySet = macTypes.keySet();
        String[] names = (String[])keySet.toArray(new String[keySet.size()]);
        moveToFront(selectedMac, names);

        return new SshNameList(names);
    }

    public void registerCipher(String name, String className, int keyLength) {
        Assert.notNull(name);
        Assert.notNull(className);
        Assert.greaterOrEqual(keyLength, 0L, strings[1] + keyLength);

        cipherTypes.put(name, new CipherSpec(this, className, keyLength));

        if (selectedCipher == null) {
            setSelectedCipher(name);
        }
    }

    public void unregisterCipher(String name) {
        Assert.notNull(name);

        cipherTypes.remove(name);

        if (name.equals(selectedCipher)) {
            resetSelectedCipher();
        }
    }

    public boolean hasCipher(String name) {
        Assert.notNull(name);

        return cipherTypes.containsKey(name);
    }

    public Cipher createCipher(String name, byte[] key, byte[] iv, int mode) throws ProtocolIOException {
        Assert.isTrue(hasCipher(name), strings[2] + name);

        CipherSpec cs = (CipherSpec)cipherTypes.get(name);
        return cs.createCipher(key, iv, mode);
    }

    public int getCipherKeySize(String name) {
        Assert.isTrue(hasCipher(name), strings[2] + name);

        CipherSpec cs = (CipherSpec)cipherTypes.get(name);
        return cs.keyLength;
    }

    public int getCipherBlockSize(String name) {
        Assert.isTrue(hasCipher(name), strings[2] + name);

        CipherSpec cs = (CipherSpec)cipherTypes.get(name);
        return cs.blockSize;
    }

    public String getSelectedCipher() {
        return selectedCipher;
    }

    public void setSelectedCipher(String selectedCipher) {
        Assert.isTrue(hasCipher(selectedCipher), strings[2] + selectedCipher);

        this.selectedCipher = selectedCipher;
    }

    public SshNameList cipherNameList() {
        Set keySet = cipherTypes.keySet();
        String[] names = (String[])keySet.toArray(new String[keySet.size()]);
        moveToFront(selectedCipher, names);

        return new SshNameList(names);
    }

    public void registerCompression(String name, Class type) {
        Assert.notNull(name);
        Assert.notNull(type);

        compressionTypes.put(name, type);

        if (selectedCompression == null) {
            setSelectedCompression(name);
        }
    }

    public void unregisterCompression(String name) {
        Assert.notNull(name);

        compressionTypes.remove(name);
    }

    public boolean hasCompression(String name) {
        Assert.notNull(name);

        return compressionTypes.containsKey(name);
    }

    public BaseSession createCompression(String name, TransportLayer transport) throws ProtocolIOException {
        Assert.isTrue(hasCompression(name), strings[19] + name);

        Class type = (Class)compressionTypes.get(name);
        Class[] paramTypes = { TransportLayer.class };

        try {
            Constructor cons = type.getConstructor(paramTypes);
            return (BaseSession)cons.newInstance(new Object[] { transport });
        } catch (Exception e) {
            throw new ProtocolIOException(e);
        }
    }

    public String getSelectedCompression() {
        return selectedCompression;
    }

    public void setSelectedCompression(String selectedCompression) {
        Assert.isTrue(hasCompression(selectedCompression), strings[19] + selectedCompression);

        this.selectedCompression = selectedCompression;
    }

    public SshNameList compressionNameList() {
        Set keySet = compressionTypes.keySet();
        String[] names = (String[])keySet.toArray(new String[keySet.size()]);
        moveToFront(selectedCompression, names);

        return new SshNameList(names);
    }

    public void registerHostKey(String name, Class type) {
        Assert.notNull(name);
        Assert.notNull(type);

        hostKeyTypes.put(name, type);

        if (selectedHostKey == null) {
            selectedHostKey = name;
        }
    }

    public void unregisterHostKey(String name) {
        Assert.notNull(name);

        hostKeyTypes.remove(name);
    }

    public boolean hasHostKey(String name) {
        Assert.notNull(name);

        return hostKeyTypes.containsKey(name);
    }

    public HostKeyAlgorithm createHostKey(String name) throws ProtocolIOException {
        Assert.isTrue(hasHostKey(name), strings[0] + name);

        Class type = (Class)hostKeyTypes.get(name);
        try {
            return (HostKeyAlgorithm)type.newInstance();
        } catch (Exception e) {
            throw new ProtocolIOException(e);
        }
    }

    public void setSelectedHostKey(String selectedHostKey) {
        Assert.isTrue(hasHostKey(selectedHostKey), strings[0] + selectedHostKey);

        this.selectedHostKey = selectedHostKey;
    }

    public String getSelectedHostKey() {
        return selectedHostKey;
    }

    public SshNameList hostKeyNameList() {
        Set s = hostKeyTypes.keySet();
        String[] names = (String[])s.toArray(new String[s.size()]);
        moveToFront(selectedHostKey, names);

        return new SshNameList(names);
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public SshNameList languageNameList() {
        String[] langs = (String[])languages.toArray(new String[languages.size()]);
        moveToFront(selectedLanguage, langs);
        return new SshNameList(langs);
    }

    public void addLanguage(String language) {
        Assert.notNull(language);

        languages.add(language);

        if (selectedLanguage == null) {
            setSelectedLanguage(language);
        }
    }

    public void removeLanguage(String language) {
        Assert.notNull(language);

        languages.remove(language);
    }

    public boolean hasLanguage(String language) {
        Assert.notNull(language);

        return languages.contains(language);
    }

    public void setSelectedLanguage(String selectedLanguage) {
        Assert.isTrue(hasLanguage(selectedLanguage), strings[22] + selectedLanguage);

        this.selectedLanguage = selectedLanguage;
    }

    public void registerAlias(String alias, String name) {
        Assert.notNull(alias);
        Assert.notNull(name);

        aliases.put(alias, name);
    }

    public void removeAlias(String alias) {
        Assert.notNull(alias);

        aliases.remove(alias);
    }

    public boolean hasHostKeyAlias(String alias) {
        Assert.notNull(alias);

        String name = (String)aliases.get(alias);
        return (name != null) && (hasHostKey(name));
    }

    public HostKeyAlgorithm createHostKeyByAlias(String alias) throws ProtocolIOException {
        Assert.isTrue(hasHostKeyAlias(alias), strings[21] + alias);

        String name = (String)aliases.get(alias);
        return createHostKey(name);
    }

    protected KexInitPacket buildKexInit() {
        KexInitPacket packet = new KexInitPacket();

        packet.setKexAlgorithms(compressionNameList());
        packet.setServerHostKeyAlgorithms(hostKeyNameList());

        packet.setClientServerEncryptionAlgorithms(cipherNameList());
        packet.setServerClientEncryptionAlgorithms(cipherNameList());

        packet.setClientServerMacAlgorithms(macNameList());
        packet.setServerClientMacAlgorithms(macNameList());

        packet.setClientServerCompressionAlgorithms(kexNameList());
        packet.setServerClientCompressionAlgorithms(kexNameList());

        packet.setClientServerLnguages(languageNameList());
        packet.setServerClientLanguages(languageNameList());

        return packet;
    }

    private void resetSelectedCipher() {
        Set cipherSet = cipherTypes.keySet();
        String[] dataStrings = (String[])cipherSet.toArray(new String[cipherSet.size()]);

        if (dataStrings.length == 0) {
            selectedCipher = null;
        } else {
            selectedCipher = dataStrings[0];
        }
    }

    // Puts the selected name first by swapping it with the current first entry.
    private void moveToFront(String selected, String[] names) {
        if ((names.length == 0) || (selected == null)) {
            return;
        }

        String str = names[0];

        names[0] = selected;

        for (int i = 1; i < names.length; i++) {
            if (selected.equals(names[i])) {
                names[i] = str;
                break;
            }
        }
    }

    static String registryNameOf(AlgorithmRegistry algorithmRegistry) {
        return algorithmRegistry.registryName;
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 13;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            int secret = 0;
            switch (i % 5) {
                case 0:
                    secret = 11;
                    break;
                case 1:
                    secret = 104;
                    break;
                case 2:
                    secret = 55;
                    break;
                case 3:
                    secret = 14;
                    break;
                default:
                    secret = 13;
                    break;
            }
            chars[i] ^= secret;
        }
        return new String(chars).intern();
    }

}
