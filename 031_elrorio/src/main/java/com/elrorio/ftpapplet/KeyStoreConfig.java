package com.elrorio.ftpapplet;

import com.elrorio.CollectionUtils;
import com.elrorio.Pair;
import com.elrorio.filetransfer.FileTransferClient;

import java.security.KeyStore;

/**
 * Center of configuration data.
 */
public class KeyStoreConfig
{
    public static final ClientFactory ftpFactory = new DefaultConnectionFactory(CollectionUtils.pairsToMap(new Pair[] {
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
    }));

    public static final ClientFactory ftpsFactory = new DefaultConnectionFactory(CollectionUtils.pairsToMap(new Pair[] {
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
    }));

    public static final ClientFactory sftpFactory = new DefaultConnectionFactory(CollectionUtils.pairsToMap(new Pair[] {
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
            Pair.of(xorToString(toXoredChars("")), xorToString(toXoredChars(""))),
    }));

    public static boolean enabledByDefault = true;
    public static boolean debugEnabled = false;

    public static AppContext settings;

    public static KeyStore keyStore;
    public static char[] keyStorePassword;
    public static boolean keyStoreLoaded;

    public static void setKeyStore(KeyStore keyStore, char[] password)
    {
        KeyStoreConfig.keyStore = keyStore;
        keyStorePassword = password;
    }

    public static FileTransferClient connectWithFtp(ConnectionConfig settings)
            throws Exception
    {
        return ftpFactory.createTransfer(settings);
    }

    public static FileTransferClient connectWithFtps(ConnectionConfig settings)
            throws Exception
    {
        return ftpsFactory.createTransfer(settings);
    }

    public static FileTransferClient connectWithSftp(ConnectionConfig settings)
            throws Exception
    {
        return sftpFactory.createTransfer(settings);
    }

    private KeyStoreConfig()
    {
        // utility
    }

    // generated
    private static char[] toXoredChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = (char) (chars[0] ^ ' ');
        }
        return chars;
    }

    private static String xorToString(char[] chars)
    {
        int len = chars.length;
        for (int i = 0; i < len; i++)
        {
            int b;
            switch (i % 5)
            {
                case 0:
                    b = 56;	// '8'
                    break;
                case 1:
                    b = 26;	// '\032'
                    break;
                case 2:
                    b = 21;	// '\025'
                    break;
                case 3:
                    b = 41;	// ')'
                    break;
                default:
                    b = ' ';
                    break;
            }
            chars[i] = (char) (chars[i] ^ b);
        }
        return new String(chars).intern();
    }
}
