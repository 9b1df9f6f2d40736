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
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AlgorithmFactory {

    private String provider;
    private Map compressions;
    private String prefferedCompression;
    private Map macs;
    private String prefferedMac;
    private Map ciphers;
    private String prefferedCipher;
    private Map keyExchanges;
    private String prefferedKeyExchange;
    private Map keyFormats;
    private String prefferedKeyFormat;
    private Set languages;
    private String prefferedLanguage;
    private Map sshKeyFormats;




    public AlgorithmFactory() {
        this(null);
    }


    public AlgorithmFactory(String provider) {
        this.provider = provider;
        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());
        addKeyExchange(strings[20], DHKeyExchange.class);
        addCompression(strings[11], NullCompression.class);
        addCompression(strings[10], ZlibCompression.class);
        addCipher(strings[18], strings[19], 16);
        addCipher(strings[6], strings[16], 24);
        addCipher(strings[11], noneAlgorithm, 0);
        addMac(strings[15], strings[7], 16);
        addMac(strings[13], strings[17], 20);
        addMac(strings[11], noneAlgorithm, 0);
        addKeyFormat(strings[12], RSAKeyFormat.class);
        addKeyFormat(strings[9], DSSKeyFormat.class);
        addSshKeyFormat(strings[8], strings[12]);
        addSshKeyFormat(strings[14], strings[9]);
    }


    public AlgorithmFactory(String cipherNames, String javaCipherName, int i) {
        provider = null;
        compressions = Collections.synchronizedMap(new HashMap());
        macs = Collections.synchronizedMap(new HashMap());
        ciphers = Collections.synchronizedMap(new HashMap());
        keyExchanges = Collections.synchronizedMap(new HashMap());
        keyFormats = Collections.synchronizedMap(new HashMap());
        languages = Collections.synchronizedSet(new HashSet());
        sshKeyFormats = Collections.synchronizedMap(new HashMap());
        addKeyExchange(strings[20], DHKeyExchange.class);
        addCompression(strings[11], NullCompression.class);
        addCompression(strings[10], ZlibCompression.class);
        addCipher(cipherNames, javaCipherName, i);
        addMac(strings[15], strings[7], 16);
        addMac(strings[13], strings[17], 20);
        addMac(strings[11], noneAlgorithm, 0);
        addKeyFormat(strings[12], RSAKeyFormat.class);
        addKeyFormat(strings[9], DSSKeyFormat.class);
        addSshKeyFormat(strings[8], strings[12]);
        addSshKeyFormat(strings[14], strings[9]);
    }


    public void addCipher(String s, String s1, int i) {
        Assert.notNull(s);
        Assert.notNull(s1);
        Assert.greaterOrEqual(i, 0L, strings[2] + i);
        ciphers.put(s, new CipherEntry(s1, i));
        if (prefferedCipher == null) {
            setPrefferedCipher(s);
        }
    }


    public String getProvider() {
        return provider;
    }


    public void setProvider(String s) {
        provider = s;
    }


    public void addCompression(String s, Class class1) {
        Assert.notNull(s);
        Assert.notNull(class1);
        compressions.put(s, class1);
        if (prefferedCompression == null) {
            setPrefferedCompression(s);
        }
    }


    public void removeCompression(String s) {
        Assert.notNull(s);
        compressions.remove(s);
    }


    public boolean containsCompression(String s) {
        Assert.notNull(s);
        return compressions.containsKey(s);
    }


    public Compression getCompression(String s, int i) throws TransportException {
        Assert.isTrue(containsCompression(s), strings[22]);
        Class class1 = (Class) compressions.get(s);
        try {
            Compression compression = (Compression) class1.newInstance();
            compression.init(i);
            return compression;
        } catch (Exception exception) {
            throw new TransportException(exception);
        }
    }


    public String getPrefferedCompression() {
        return prefferedCompression;
    }


    public void setPrefferedCompression(String s) {
        Assert.isTrue(containsCompression(s), strings[21] + s);
        prefferedCompression = s;
    }


    public SshNameList getAllCompressions() {
        Set set = compressions.keySet();
        String as[] = (String[]) (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedCompression, as);
        return new SshNameList(as);
    }


    public void addMac(String s, String s1, int i) {
        Assert.notNull(s);
        Assert.notNull(s1);
        Assert.greaterOrEqual(i, 0L, strings[2] + i);
        macs.put(s, new MacEntry(s1, i));
        if (prefferedMac == null) {
            setPrefferedMac(s);
        }
    }


    public void removeMac(String s) {
        Assert.notNull(s);
        macs.remove(s);
    }


    public boolean containsMac(String s) {
        Assert.notNull(s);
        return macs.containsKey(s);
    }


    public Mac getMac(String s, byte abyte0[]) throws TransportException {
        Assert.isTrue(containsMac(s), strings[3] + s);
        return ((MacEntry) macs.get(s)).createMac(abyte0);
    }


    public int getMacKeyLength(String s) {
        Assert.isTrue(containsMac(s), strings[3] + s);
        return ((MacEntry) macs.get(s)).keyLength;
    }


    public String getPrefferedMac() {
        return prefferedMac;
    }


    public void setPrefferedMac(String s) {
        Assert.isTrue(containsMac(s), strings[3] + s);
        prefferedMac = s;
    }


    public SshNameList getAllMacs() {
        Set set = macs.keySet();
        String as[] = (String[]) (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedMac, as);
        return new SshNameList(as);
    }


    public void removeCipher(String s) {
        Assert.notNull(s);
        ciphers.remove(s);
        if (s.equals(prefferedCipher)) {
            resetPrefferedCipher();
        }
    }


    public boolean containsCipher(String s) {
        Assert.notNull(s);
        return ciphers.containsKey(s);
    }


    public Cipher getCipher(String s, byte abyte0[], byte abyte1[], int i) throws TransportException {
        Assert.isTrue(containsCipher(s), strings[1] + s);
        return ((CipherEntry) ciphers.get(s)).createCipher(abyte0, abyte1, i);
    }


    public int getCipherKeyLength(String s) {
        Assert.isTrue(containsCipher(s), strings[1] + s);
        return ((CipherEntry) ciphers.get(s)).keyLength;
    }


    public int getCipherBlockLength(String s) {
        Assert.isTrue(containsCipher(s), strings[1] + s);
        return ((CipherEntry) ciphers.get(s)).blockLength;
    }


    public String getPrefferedCipher() {
        return prefferedCipher;
    }


    public void setPrefferedCipher(String s) {
        Assert.isTrue(containsCipher(s), strings[1] + s);
        prefferedCipher = s;
    }


    public SshNameList getAllCiphers() {
        Set set = ciphers.keySet();
        String as[] = (String[]) (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedCipher, as);
        return new SshNameList(as);
    }


    public void addKeyExchange(String s, Class class1) {
        Assert.notNull(s);
        Assert.notNull(class1);
        keyExchanges.put(s, class1);
        if (prefferedKeyExchange == null) {
            setPrefferedKeyExchange(s);
        }
    }


    public void removeKeyExchange(String s) {
        Assert.notNull(s);
        keyExchanges.remove(s);
    }


    public boolean containsKeyExchange(String s) {
        Assert.notNull(s);
        return keyExchanges.containsKey(s);
    }


    public KeyExchange getKeyExchange(String s, Transport transport) throws TransportException {
        Assert.isTrue(containsKeyExchange(s), strings[0] + s);
        Class class1 = (Class) keyExchanges.get(s);
        Class aclass[] = {
            Transport.class
        };
        try {
            Constructor constructor = class1.getConstructor(aclass);
            Object aobj[] = {
                transport
            };
            return (KeyExchange) constructor.newInstance(aobj);
        } catch (Exception exception) {
            throw new TransportException(exception);
        }
    }


    public String getPrefferedKeyExchange() {
        return prefferedKeyExchange;
    }


    public void setPrefferedKeyExchange(String s) {
        Assert.isTrue(containsKeyExchange(s), strings[0] + s);
        prefferedKeyExchange = s;
    }


    public SshNameList getAllKeyExchanges() {
        Set set = keyExchanges.keySet();
        String as[] = (String[]) (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedKeyExchange, as);
        return new SshNameList(as);
    }


    public void addKeyFormat(String s, Class class1) {
        Assert.notNull(s);
        Assert.notNull(class1);
        keyFormats.put(s, class1);
        if (prefferedKeyFormat == null) {
            prefferedKeyFormat = s;
        }
    }


    public void removeKeyFormat(String s) {
        Assert.notNull(s);
        keyFormats.remove(s);
    }


    public boolean containsKeyFormat(String s) {
        Assert.notNull(s);
        return keyFormats.containsKey(s);
    }


    public KeyFormat getKeyFormat(String s) throws TransportException {
        Assert.isTrue(containsKeyFormat(s), strings[4] + s);
        Class class1 = (Class) keyFormats.get(s);
        try {
            return (KeyFormat) class1.newInstance();
        } catch (Exception exception) {
            throw new TransportException(exception);
        }
    }


    public void setPrefferedKeyFormat(String s) {
        Assert.isTrue(containsKeyFormat(s), strings[4] + s);
        prefferedKeyFormat = s;
    }


    public String getPrefferedFormat() {
        return prefferedKeyFormat;
    }


    public SshNameList getAllKeyFormats() {
        Set set = keyFormats.keySet();
        String as[] = (String[]) (String[]) set.toArray(new String[set.size()]);
        moveToFront(prefferedKeyFormat, as);
        return new SshNameList(as);
    }


    public void addLanguage(String s) {
        Assert.notNull(s);
        languages.add(s);
        if (prefferedLanguage == null) {
            setPrefferedLanguage(s);
        }
    }


    public void removeLanguage(String s) {
        Assert.notNull(s);
        languages.remove(s);
    }


    public boolean containsLanguage(String s) {
        Assert.notNull(s);
        return languages.contains(s);
    }


    public String getPrefferedLanguage() {
        return prefferedLanguage;
    }


    public void setPrefferedLanguage(String s) {
        Assert.isTrue(containsLanguage(s), strings[5] + s);
        prefferedLanguage = s;
    }


    public SshNameList getAllLanguages() {
        String as[] = (String[]) (String[]) languages.toArray(new String[languages.size()]);
        moveToFront(prefferedLanguage, as);
        return new SshNameList(as);
    }


    public void addSshKeyFormat(String s, String s1) {
        Assert.notNull(s);
        Assert.notNull(s1);
        sshKeyFormats.put(s, s1);
    }


    public void removeSshKeyFormat(String s) {
        Assert.notNull(s);
        sshKeyFormats.remove(s);
    }


    public boolean containsSshKeyFormat(String s) {
        Assert.notNull(s);
        String s1 = (String) sshKeyFormats.get(s);
        return s1 != null && containsKeyFormat(s1);
    }


    public KeyFormat getSshKeyFormat(String s) throws TransportException {
        Assert.isTrue(containsSshKeyFormat(s), strings[23] + s);
        return getKeyFormat((String) sshKeyFormats.get(s));
    }


    protected SshMsgKexInit createInitMessage() {
        SshMsgKexInit sshmsgkexinit = new SshMsgKexInit();
        sshmsgkexinit.setKexAlgorithms(getAllKeyExchanges());
        sshmsgkexinit.setServerHostKeyAlgorithms(getAllKeyFormats());
        sshmsgkexinit.setClientServerEncryptionAlgorithms(getAllCiphers());
        sshmsgkexinit.setServerClientEncryptionAlgorithms(getAllCiphers());
        sshmsgkexinit.setClientServerMacAlgorithms(getAllMacs());
        sshmsgkexinit.setServerClientMacAlgorithms(getAllMacs());
        sshmsgkexinit.setClientServerCompressionAlgorithms(getAllCompressions());
        sshmsgkexinit.setServerClientCompressionAlgorithms(getAllCompressions());
        sshmsgkexinit.setClientServerLnguages(getAllLanguages());
        sshmsgkexinit.setServerClientLanguages(getAllLanguages());
        return sshmsgkexinit;
    }


    private void resetPrefferedCipher() {
        Set set = ciphers.keySet();
        String as[] = (String[]) (String[]) set.toArray(new String[set.size()]);
        if (as.length == 0) {
            prefferedCipher = null;
        } else {
            prefferedCipher = as[0];
        }
    }


    // Puts the preferred name first, swapping it with the former first entry.
    private void moveToFront(String s, String as[]) {
        if (as.length == 0 || s == null) {
            return;
        }
        String s1 = as[0];
        as[0] = s;
        for (int i = 1; i < as.length; i++) {
            if (s.equals(as[i])) {
                as[i] = s1;
                break;
            }
        }

    }


    // Decodes an obfuscated string constant.
    private static char[] prepare(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char) (ac[0] ^ 0x2f);
        }
        return ac;
    }


    private static String decode(char ac[]) {
        int i = ac.length;
        char ac1[] = ac;
        for (int j = 0; i > j; j++) {
            ac1[j] = (char) (ac1[j] ^ (j % 5 == 0 ? 97 : j % 5 == 1 ? 9 : j % 5 == 2 ? 106 : j % 5 == 3 ? 105 : 47));
        }

        return (new String(ac1)).intern();
    }

    public class CipherEntry {

        public final String javaAlgorithm;
        public final int keyLength;
        public final int blockLength;
        private static final String strings[];


        public CipherEntry(String s, int i) {
            javaAlgorithm = s;
            keyLength = i;
            blockLength = computeBlockLength();
        }


        public Cipher createCipher(byte abyte0[], byte abyte1[], int i) throws TransportException {
            if (javaAlgorithm.equals(strings[1])) {
                return new NullCipher();
            }
            try {
                Cipher cipher = provider == null ? Cipher.getInstance(javaAlgorithm) : Cipher.getInstance(javaAlgorithm, provider);
                initCipher(cipher, i, abyte0, abyte1);
                return cipher;
            } catch (Exception exception) {
                throw new TransportException(exception);
            }
        }


        private int computeBlockLength() {
            if (javaAlgorithm.equals(strings[1])) {
                return (new NullCipher()).getBlockSize();
            }
            try {
                Cipher cipher = provider == null ? Cipher.getInstance(javaAlgorithm) : Cipher.getInstance(javaAlgorithm, provider);
                return cipher.getBlockSize();
            } catch (Exception exception) {
                throw new IllegalArgumentException(strings[0] + javaAlgorithm);
            }
        }


        private void initCipher(Cipher cipher, int i, byte abyte0[], byte abyte1[]) throws Exception {
            String s = cipher.getAlgorithm().toUpperCase();
            int j = s.indexOf('/');
            if (j > 0) {
                s = s.substring(0, j);
            }
            cipher.init(i, new SecretKeySpec(abyte0, s), noIvCiphers.contains(s) ? null : new IvParameterSpec(abyte1));
        }


        // Decodes an obfuscated string constant.
        private static char[] prepare(String s) {
            char ac[] = s.toCharArray();
            if (ac.length < 2) {
                ac[0] = (char) (ac[0] ^ 'N');
            }
            return ac;
        }


        private static String decode(char ac[]) {
            int i = ac.length;
            char ac1[] = ac;
            for (int j = 0; i > j; j++) {
                ac1[j] = (char) (ac1[j] ^ (j % 5 == 0 ? 9 : j % 5 == 1 ? 2 : j % 5 == 2 ? 1 : j % 5 == 3 ? 92 : 78));
            }

            return (new String(ac1)).intern();
        }


        static {
            String as[] = new String[2];
            as[0] = decode(prepare(""));
            as[1] = decode(prepare(""));
            strings = as;
        }
    }

    public class MacEntry {

        public final String javaAlgorithm;
        public final int keyLength;
        private static final String nullAlgorithm = decode(prepare(""));

        public MacEntry(String s, int i) {
            javaAlgorithm = s;
            keyLength = i;
        }


        public Mac createMac(byte abyte0[]) throws TransportException {
            if (javaAlgorithm.equals(nullAlgorithm)) {
                return new NullMac();
            }
            try {
                Mac mac = provider == null ? Mac.getInstance(javaAlgorithm) : Mac.getInstance(javaAlgorithm, provider);
                initMac(mac, abyte0);
                return mac;
            } catch (Exception exception) {
                throw new TransportException(exception);
            }
        }


        private void initMac(Mac mac, byte abyte0[]) throws Exception {
            mac.init(new SecretKeySpec(abyte0, mac.getAlgorithm()));
        }


        // Decodes an obfuscated string constant.
        private static char[] prepare(String s) {
            char ac[] = s.toCharArray();
            if (ac.length < 2) {
                ac[0] = (char) (ac[0] ^ 'i');
            }
            return ac;
        }


        private static String decode(char ac[]) {
            int i = ac.length;
            char ac1[] = ac;
            for (int j = 0; i > j; j++) {
                ac1[j] = (char) (ac1[j] ^ (j % 5 == 0 ? 12 : j % 5 == 1 ? 66 : j % 5 == 2 ? 108 : j % 5 == 3 ? 72 : 105));
            }

            return (new String(ac1)).intern();
        }

    }


    static {
        String as[] = new String[24];
        noneAlgorithm = decode(prepare(""));
        as[0] = decode(prepare(""));
        as[1] = decode(prepare(""));
        as[2] = decode(prepare(""));
        as[3] = decode(prepare(""));
        as[4] = decode(prepare(""));
        as[5] = decode(prepare(""));
        as[6] = decode(prepare(""));
        as[7] = decode(prepare(""));
        as[8] = decode(prepare(""));
        as[9] = decode(prepare(""));
        as[10] = decode(prepare(""));
        as[11] = decode(prepare(""));
        as[12] = decode(prepare(""));
        as[13] = decode(prepare(""));
        as[14] = decode(prepare(""));
        as[15] = decode(prepare(""));
        as[16] = decode(prepare(""));
        as[17] = decode(prepare(""));
        as[18] = decode(prepare(""));
        as[19] = decode(prepare(""));
        as[20] = decode(prepare(""));
        as[21] = decode(prepare(""));
        as[22] = decode(prepare(""));
        as[23] = decode(prepare(""));
        strings = as;
        noIvCiphers = Arrays.asList(new String[] {
            decode(prepare(""))
        });
    }


    private static final String strings[];
    private static final List<String> noIvCiphers;
    private static final String noneAlgorithm;
    private static final char modeSeparator = 47;

}
