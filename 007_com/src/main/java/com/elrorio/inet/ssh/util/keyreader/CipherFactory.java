package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.Assert;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

public class CipherFactory
{
    private static CipherFactory                instance;
    private final        HashMap<String, Entry> entries = new HashMap<String, Entry>();
    private static final String[]               messages;

    static
    {
        // decodes the length-prefixed message texts
        String[] strings = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char pieceLength = '\u0014';
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = encoded.substring(position, position + pieceLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 18;
                }
                chars[index] = (char) (chars[index] ^ (79 ^ mask));
                index++;
            }
            while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += pieceLength) < encodedLength)
            {
                pieceLength = encoded.charAt(position);
                continue;
            }
            messages = strings;
            break;
        }
    }

    /**
     * @return synchronized cipher factory instance
     */
    public static synchronized CipherFactory getGlobalInstance()
    {
        if (instance == null) instance = new CipherFactory();
        return instance;
    }

    public CipherFactory()
    {
    }

    public CipherFactory(CipherFactory cipherFactory)
    {
        Assert.notNull(cipherFactory);

        entries.putAll(cipherFactory.entries);
    }

    public void add(String name, String jceName, int keySize)
    {
        Assert.isTrue(!contains(name), messages[0]);
        entries.put(name.toUpperCase(Locale.ENGLISH), new Entry(name, jceName, keySize));
    }

    public void remove(String name)
    {
        Assert.isTrue(contains(name), messages[2]);
        entries.remove(name.toUpperCase(Locale.ENGLISH));
    }

    public void clear()
    {
        entries.clear();
    }

    public boolean contains(String name)
    {
        return entries.containsKey(name.toUpperCase(Locale.ENGLISH));
    }

    public Cipher createCipher(String name)
            throws NoSuchAlgorithmException, NoSuchPaddingException
    {
        return findEntry(name).createCipher();
    }


    public Cipher createEncipher(String name, IKeyFactory keyFactory)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
                   InvalidAlgorithmParameterException, InvalidKeyException
    {
        return findEntry(name).createCipher(keyFactory, Cipher.ENCRYPT_MODE);
    }

    public Cipher createDecipher(String name, IKeyFactory keyFactory)
            throws NoSuchAlgorithmException, NoSuchPaddingException,
                   InvalidAlgorithmParameterException, InvalidKeyException
    {
        return findEntry(name).createCipher(keyFactory, Cipher.DECRYPT_MODE);
    }

    public String getAlgorithm(String name)
    {
        return findEntry(name).getAlgorithm();
    }

    public int getKeySize(String name)
    {
        return findEntry(name).getKeySize();
    }

    private Entry findEntry(String name)
    {
        Assert.isTrue(contains(name), messages[1]);
        return entries.get(name.toUpperCase(Locale.ENGLISH));
    }

    public static class Entry
    {
        private static final char   SEPARATOR   = '/';
        private static final String keySizeMessage;

        static
        {
            // decodes the message text
            char[] chars = "".toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 75;
                }
                chars[index] = (char) (chars[index] ^ (40 ^ mask));
                index++;
            }
            while (index < chars.length);
            keySizeMessage = new String(chars).intern();
        }

        private final String name;
        private final String algorithm;
        private final String jceName;
        private final int    keySize;

        public Entry(String name, String jceName, int keySize)
        {
            Assert.isValidString(name);
            Assert.isValidString(jceName);
            Assert.greater(keySize, 0L, keySizeMessage);

            this.name = name;
            this.jceName = jceName;
            this.keySize = keySize;

            int index = this.jceName.indexOf(SEPARATOR);
            algorithm = index >= 0 ? this.jceName.substring(0, index) : this.jceName;
        }

        public String getName()
        {
            return name;
        }

        public String getAlgorithm()
        {
            return algorithm;
        }

        public String getJceName()
        {
            return jceName;
        }

        public int getKeySize()
        {
            return keySize;
        }

        public Cipher createCipher()
                throws NoSuchAlgorithmException, NoSuchPaddingException
        {
            return Cipher.getInstance(jceName);
        }

        public Cipher createCipher(IKeyFactory keyFactory, int mode)
                throws NoSuchAlgorithmException, NoSuchPaddingException,
                       InvalidAlgorithmParameterException, InvalidKeyException
        {
            Cipher cipher = Cipher.getInstance(jceName);
            cipher.init(mode,
                        keyFactory.createKey(algorithm, keySize),
                        new IvParameterSpec(keyFactory.createIv(cipher.getBlockSize())));
            return cipher;
        }

    }

}
