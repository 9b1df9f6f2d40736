package com.elrorio.inet.ssh.transport;

import com.elrorio.fs.Preconditions;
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

import java.lang.reflect.Constructor;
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

    private static final String noneAlgorithm = decodeString(toScrambledChars(""));

    private String provider = null;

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

    public AlgorithmFactory(String p_provider) {
        boolean enabled = Message.enabled;
        provider = p_provider;

        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());

        addKeyExchange(strings[7], DHKeyExchange.class);

        addCompression(strings[10], NullCompression.class);
        addCompression(strings[17], ZlibCompression.class);

        addCipher(strings[16], strings[20], 16);
        addCipher(strings[11], strings[9], 24);
        addCipher(strings[10], noneAlgorithm, 0);

        addMac(strings[8], strings[19], 16);
        addMac(strings[15], strings[14], 20);
        addMac(strings[10], noneAlgorithm, 0);

        addKeyFormat(strings[12], RSAKeyFormat.class);
        addKeyFormat(strings[13], DSSKeyFormat.class);

        addSshKeyFormat(strings[18], strings[12]);
        addSshKeyFormat(strings[21], strings[13]);

        if (Preconditions.mode != 0) {
            Message.enabled = !enabled;
        }
    }

    public AlgorithmFactory() {
        this(null);
    }

    public AlgorithmFactory(String p_blockCipherName, String p_algorithm, int p_keyLength) {
        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());

        addKeyExchange(strings[7], DHKeyExchange.class);

        addCompression(strings[10], NullCompression.class);
        addCompression(strings[17], ZlibCompression.class);

        addCipher(p_blockCipherName, p_algorithm, p_keyLength);

        addMac(strings[8], strings[19], 16);
        addMac(strings[15], strings[14], 20);
        addMac(strings[10], noneAlgorithm, 0);

        addKeyFormat(strings[12], RSAKeyFormat.class);
        addKeyFormat(strings[13], DSSKeyFormat.class);

        addSshKeyFormat(strings[18], strings[12]);
        addSshKeyFormat(strings[21], strings[13]);
    }

    public void addCipher(String p_blockCipherName, String p_algorithm, int p_keyLength) {
        Preconditions.checkNotNull((Object) p_blockCipherName);
        Preconditions.checkNotNull((Object) p_algorithm);
        Preconditions.checkMinimum(p_keyLength, 0L, strings[5] + p_keyLength);

        ciphers.put(p_blockCipherName, new AlgorithmFactory$CipherEntry(this, p_algorithm, p_keyLength));

        if ((Message.enabled) || (preferredCipher == null)) {
            setPrefferedCipher(p_blockCipherName);
        }
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String p_provider) {
        provider = p_provider;
    }

    public void addCompression(String p_algorithmName, Class p_clasz) {
        Preconditions.checkNotNull((Object) p_algorithmName);
        Preconditions.checkNotNull(p_clasz);

        compressions.put(p_algorithmName, p_clasz);

        if ((Message.enabled) || (preferredCompression == null)) {
            setPrefferedCompression(p_algorithmName);
        }
    }

    public void removeCompression(String p_algorithmName) {
        Preconditions.checkNotNull((Object) p_algorithmName);

        compressions.remove(p_algorithmName);
    }

    public boolean containsCompression(String p_algorithmName) {
        Preconditions.checkNotNull((Object) p_algorithmName);

        return compressions.containsKey(p_algorithmName);
    }

    public Compression getCompression(String p_algorithmName, int p_compressionLevel)
            throws TransportException {
        Preconditions.checkArgument(containsCompression(p_algorithmName), strings[2]);

        Class clasz = (Class) compressions.get(p_algorithmName);

        try {
            Compression result = (Compression) clasz.newInstance();
            result.init(p_compressionLevel);

            return result;

        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public String getPrefferedCompression() {
        return preferredCompression;
    }

    public void setPrefferedCompression(String p_algorithmName) {
        Preconditions.checkArgument(containsCompression(p_algorithmName), strings[3] + p_algorithmName);
        preferredCompression = p_algorithmName;
    }

    public SshNameList getAllCompressions() {
        Set al = compressions.keySet();

        String[] result = (String[]) al.toArray(new String[al.size()]);

        preferFirst(preferredCompression, result);

        return new SshNameList(result);
    }

    public void addMac(String p_macAlgorithmName, String p_javaAlgorithm, int p_keyLength) {
        Preconditions.checkNotNull((Object) p_macAlgorithmName);
        Preconditions.checkNotNull((Object) p_javaAlgorithm);
        Preconditions.checkMinimum(p_keyLength, 0L, strings[5] + p_keyLength);

        macs.put(p_macAlgorithmName, new AlgorithmFactory$MacEntry(this, p_javaAlgorithm, p_keyLength));

        if ((Message.enabled) || (preferredMac == null)) {
            setPrefferedMac(p_macAlgorithmName);
        }
    }

    public void removeMac(String p_algorithmName) {
        Preconditions.checkNotNull((Object) p_algorithmName);

        macs.remove(p_algorithmName);
    }

    public boolean containsMac(String p_algorithmName) {
        Preconditions.checkNotNull((Object) p_algorithmName);

        return macs.containsKey(p_algorithmName);
    }

    public Mac getMac(String p_algorithmName, byte[] p_secretKey) throws TransportException {
        Preconditions
                .checkArgument(containsMac(p_algorithmName), strings[1] + p_algorithmName);

        return ((AlgorithmFactory$MacEntry) macs.get(p_algorithmName)).createMac(p_secretKey);
    }

    public int getMacKeyLength(String p_algorithmName) {
        Preconditions
                .checkArgument(containsMac(p_algorithmName), strings[1] + p_algorithmName);

        return ((AlgorithmFactory$MacEntry) macs.get(p_algorithmName)).keyLength;
    }

    public String getPrefferedMac() {
        return preferredMac;
    }

    public void setPrefferedMac(String p_algorithmName) {
        Preconditions
                .checkArgument(containsMac(p_algorithmName), strings[1] + p_algorithmName);

        preferredMac = p_algorithmName;
    }

    public SshNameList getAllMacs() {
        Set al = macs.keySet();

        String[] result = (String[]) al.toArray(new String[al.size()]);

        preferFirst(preferredMac, result);

        return new SshNameList(result);
    }

    public void removeCipher(String p_algorithmName) {
        Preconditions.checkNotNull((Object) p_algorithmName);

        if (!Message.enabled) {
            ciphers.remove(p_algorithmName);
        }

        if ((Message.enabled) || (p_algorithmName.equals(preferredCipher))) {
            resetPreferredCipher();
        }
    }

    public boolean containsCipher(String p_algorithmName) {
        Preconditions.checkNotNull((Object) p_algorithmName);

        return ciphers.containsKey(p_algorithmName);
    }

    public Cipher getCipher(String p_algorithmName, byte[] p_key, byte[] p_iv,
            int p_encryption) throws TransportException {
        Preconditions.checkArgument(containsCipher(p_algorithmName), strings[4]
                + p_algorithmName);

        return ((AlgorithmFactory$CipherEntry) ciphers.get(p_algorithmName)).createCipher(p_key, p_iv,
                p_encryption);
    }

    public int getCipherKeyLength(String p_algorithmName) {
        Preconditions.checkArgument(containsCipher(p_algorithmName), strings[4]
                + p_algorithmName);

        return ((AlgorithmFactory$CipherEntry) ciphers.get(p_algorithmName)).keyLength;
    }

    public int getCipherBlockLength(String p_algorithmName) {
        Preconditions.checkArgument(containsCipher(p_algorithmName), strings[4]
                + p_algorithmName);

        return ((AlgorithmFactory$CipherEntry) ciphers.get(p_algorithmName)).blockLength;
    }

    public String getPrefferedCipher() {
        return preferredCipher;
    }

    public void setPrefferedCipher(String p_algorithmName) {
        Preconditions.checkArgument(containsCipher(p_algorithmName), strings[4]
                + p_algorithmName);

        preferredCipher = p_algorithmName;
    }

    public SshNameList getAllCiphers() {
        Set al = ciphers.keySet();

        String[] result = (String[]) al.toArray(new String[al.size()]);

        preferFirst(preferredCipher, result);

        return new SshNameList(result);
    }

    public void addKeyExchange(String p_algorithmName, Class p_clasz) {
        Preconditions.checkNotNull((Object) p_algorithmName);
        Preconditions.checkNotNull(p_clasz);

        keyExchanges.put(p_algorithmName, p_clasz);

        if ((Message.enabled) || (preferredKeyExchange == null)) {
            setPrefferedKeyExchange(p_algorithmName);
        }
    }

    public void removeKeyExchange(String p_algorithmName) {
        Preconditions.checkNotNull((Object) p_algorithmName);

        keyExchanges.remove(p_algorithmName);
    }

    public boolean containsKeyExchange(String p_algorithmName) {
        Preconditions.checkNotNull((Object) p_algorithmName);

        return keyExchanges.containsKey(p_algorithmName);
    }

    public KeyExchange getKeyExchange(String p_algorithmName, Transport p_transport)
            throws TransportException {
        Preconditions.checkArgument(containsKeyExchange(p_algorithmName), strings[0]
                + p_algorithmName);

        Class clasz = (Class) keyExchanges.get(p_algorithmName);
        Class[] pclazz = new Class[] { Transport.class };

        try {
            Constructor c = clasz.getConstructor(pclazz);

            Object[] constructorArgs = new Object[] { p_transport };

            KeyExchange result = (KeyExchange) c.newInstance(constructorArgs);

            return result;

        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public String getPrefferedKeyExchange() {
        return preferredKeyExchange;
    }

    public void setPrefferedKeyExchange(String p_algorithmName) {
        Preconditions.checkArgument(containsKeyExchange(p_algorithmName), strings[0]
                + p_algorithmName);

        preferredKeyExchange = p_algorithmName;
    }

    public SshNameList getAllKeyExchanges() {
        Set al = keyExchanges.keySet();

        String[] result = (String[]) al.toArray(new String[al.size()]);

        preferFirst(preferredKeyExchange, result);

        return new SshNameList(result);
    }

    public void addKeyFormat(String p_formatName, Class p_clasz) {
        Preconditions.checkNotNull((Object) p_formatName);
        Preconditions.checkNotNull(p_clasz);

        keyFormats.put(p_formatName, p_clasz);

        if ((Message.enabled) || (preferredKeyFormat == null)) {
            preferredKeyFormat = p_formatName;
        }
    }

    public void removeKeyFormat(String p_formatName) {
        Preconditions.checkNotNull((Object) p_formatName);

        keyFormats.remove(p_formatName);
    }

    public boolean containsKeyFormat(String p_formatName) {
        Preconditions.checkNotNull((Object) p_formatName);

        return keyFormats.containsKey(p_formatName);
    }

    public KeyFormat getKeyFormat(String p_formatName) throws TransportException {
        Preconditions.checkArgument(containsKeyFormat(p_formatName), strings[6]
                + p_formatName);

        Class clasz = (Class) keyFormats.get(p_formatName);

        try {
            KeyFormat result = (KeyFormat) clasz.newInstance();

            return result;

        } catch (Exception e) {
            throw new TransportException(e);
        }
    }

    public void setPrefferedKeyFormat(String p_formatName) {
        Preconditions.checkArgument(containsKeyFormat(p_formatName), strings[6]
                + p_formatName);

        preferredKeyFormat = p_formatName;
    }

    public String getPrefferedFormat() {
        return preferredKeyFormat;
    }

    public SshNameList getAllKeyFormats() {
        Set al = keyFormats.keySet();

        String[] result = (String[]) al.toArray(new String[al.size()]);

        preferFirst(preferredKeyFormat, result);

        return new SshNameList(result);
    }

    public void addLanguage(String p_tag) {
        Preconditions.checkNotNull((Object) p_tag);

        languages.add(p_tag);

        if ((Message.enabled) || (preferredLanguage == null)) {
            setPrefferedLanguage(p_tag);
        }
    }

    public void removeLanguage(String p_tag) {
        Preconditions.checkNotNull((Object) p_tag);

        languages.remove(p_tag);
    }

    public boolean containsLanguage(String p_tag) {
        Preconditions.checkNotNull((Object) p_tag);

        return languages.contains(p_tag);
    }

    public String getPrefferedLanguage() {
        return preferredLanguage;
    }

    public void setPrefferedLanguage(String p_tag) {
        Preconditions.checkArgument(containsLanguage(p_tag), strings[22] + p_tag);

        preferredLanguage = p_tag;
    }

    public SshNameList getAllLanguages() {
        String[] result = (String[]) languages.toArray(new String[languages.size()]);

        preferFirst(preferredLanguage, result);

        return new SshNameList(result);
    }

    public void addSshKeyFormat(String p_formatName, String p_keyFormatName) {
        Preconditions.checkNotNull((Object) p_formatName);
        Preconditions.checkNotNull((Object) p_keyFormatName);

        sshKeyFormats.put(p_formatName, p_keyFormatName);
    }

    public void removeSshKeyFormat(String p_formatName) {
        Preconditions.checkNotNull((Object) p_formatName);

        sshKeyFormats.remove(p_formatName);
    }

    public boolean containsSshKeyFormat(String p_formatName) {
        Preconditions.checkNotNull((Object) p_formatName);

        String keyFormatName = (String) sshKeyFormats.get(p_formatName);

        return (keyFormatName != null) && this.containsKeyFormat(keyFormatName);
    }

    public KeyFormat getSshKeyFormat(String p_formatName) throws TransportException {
        Preconditions.checkArgument(containsSshKeyFormat(p_formatName), strings[23]
                + p_formatName);

        String keyFormatName = (String) sshKeyFormats.get(p_formatName);

        return getKeyFormat(keyFormatName);
    }

    protected SshMsgKexInit createInitMessage() {
        SshMsgKexInit result = new SshMsgKexInit();

        result.setKexAlgorithms(getAllKeyExchanges());
        result.setServerHostKeyAlgorithms(getAllKeyFormats());

        result.setClientServerEncryptionAlgorithms(getAllCiphers());
        result.setServerClientEncryptionAlgorithms(getAllCiphers());

        result.setClientServerMacAlgorithms(getAllMacs());
        result.setServerClientMacAlgorithms(getAllMacs());

        result.setClientServerCompressionAlgorithms(getAllCompressions());
        result.setServerClientCompressionAlgorithms(getAllCompressions());

        result.setClientServerLnguages(getAllLanguages());
        result.setServerClientLanguages(getAllLanguages());

        return result;
    }

    private void resetPreferredCipher() {
        Set itCiphers = ciphers.keySet();
        String[] asCiphers = (String[]) itCiphers.toArray(new String[itCiphers.size()]);

        if ((Message.enabled) || (asCiphers.length != 0)) {
            preferredCipher = asCiphers[0];
        } else if (!Message.enabled) {
            preferredCipher = null;
        }

    }

    /**
     * Puts the preferred name first, moving the former first entry into its slot.
     */
    private void preferFirst(String p_preferred, String[] p_array) {
        boolean enabled = Message.enabled;
        if (p_array.length != 0) {
            if ((!enabled) && (p_preferred == null)) {
                return;
            }

            String first = enabled ? p_preferred : p_array[0];

            p_array[0] = p_preferred;

            for (int i = 1; i < p_array.length; i++) {
                if (p_preferred.equals(p_array[i])) {
                    p_array[i] = first;
                    if (!enabled) {
                        break;
                    }
                }
                if (enabled) {
                    break;
                }
            }
        }
    }

    static List getIvlessCiphers() {
        return ivlessCiphers;
    }
    
    private static final String[] strings;

    static {
    	String[] decoded = new String[24];
        decoded[0] = decodeString(toScrambledChars(""));
        decoded[1] = decodeString(toScrambledChars(""));
        decoded[2] = decodeString(toScrambledChars(""));
        decoded[3] = decodeString(toScrambledChars(""));
        decoded[4] = decodeString(toScrambledChars(""));
        decoded[5] = decodeString(toScrambledChars(""));
        decoded[6] = decodeString(toScrambledChars(""));
        decoded[7] = decodeString(toScrambledChars(""));
        decoded[8] = decodeString(toScrambledChars(""));
        decoded[9] = decodeString(toScrambledChars(""));
        decoded[10] = decodeString(toScrambledChars(""));
        decoded[11] = decodeString(toScrambledChars(""));
        decoded[12] = decodeString(toScrambledChars(""));
        decoded[13] = decodeString(toScrambledChars(""));
        decoded[14] = decodeString(toScrambledChars(""));
        decoded[15] = decodeString(toScrambledChars(""));
        decoded[16] = decodeString(toScrambledChars(""));
        decoded[17] = decodeString(toScrambledChars(""));
        decoded[18] = decodeString(toScrambledChars(""));
        decoded[19] = decodeString(toScrambledChars(""));
        decoded[20] = decodeString(toScrambledChars(""));
        decoded[21] = decodeString(toScrambledChars(""));
        decoded[22] = decodeString(toScrambledChars(""));
        decoded[23] = decodeString(toScrambledChars(""));
        strings = decoded;
    }

    /**
     * Ciphers that are initialized without an IV.
     */
    private static final List<String> ivlessCiphers = Arrays
            .asList(new String[] { decodeString(toScrambledChars("")) });

    private static final char separator = '/';    

    private static char[] toScrambledChars(String s) {
        char[] res = s.toCharArray();
        if (res.length < 2)
            res[0] = (char) (res[0] ^ 117);
        return res;
    }

    private static String decodeString(char[] chs) {
        char[] encodingXOR = { 'D', '\\', '?', '{', 'u' };
        int i = 0;
        for (int len = chs.length; i < len; i++)
            chs[i] = (char) (chs[i] ^ encodingXOR[(i % 5)]);
        return new String(chs).intern();
    }
}
