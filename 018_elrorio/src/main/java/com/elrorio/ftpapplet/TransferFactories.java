package com.elrorio.ftpapplet;

import com.elrorio.CollectionUtils;
import com.elrorio.Pair;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.config.SiteProfile;

import java.security.KeyStore;

public class TransferFactories
{

    private TransferFactories()
    {
    }

    public static FileTransfer createPrimaryTransfer(SiteProfile profile)
        throws Exception
    {
        return primaryFactory.create(profile);
    }

    public static FileTransfer createSecondaryTransfer(SiteProfile profile)
        throws Exception
    {
        return secondaryFactory.create(profile);
    }

    public static FileTransfer createTertiaryTransfer(SiteProfile profile)
        throws Exception
    {
        return tertiaryFactory.create(profile);
    }

    public static void setKeyStore(KeyStore keyStore, char aKeyStorePassword[])
    {
        ks = keyStore;
        kspasswd = aKeyStorePassword;
    }

    public static void setStrings(String aStrings[])
    {
        strings = aStrings;
    }

    public static String[] getStrings()
    {
        return strings;
    }

    // Decodes the packed string table in two passes, then sets up the factories
    static 
    {
        String[] decoded = new String[52];
        String[] placeholder = new String[1];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        setStrings(placeholder);
        char chunkLength = '\r';
        int offset = -1;
        outer:
        while(true)
        {
            int key = 109;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while(true)
            {
                String value = decodeString(key, toDecodeChars(chunk));
                switch(stage)
                {
                case 0:
                    decoded[count++] = value;
                    if((offset += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    primaryFactory = new ClassNameTransferFactory(
                            CollectionUtils.entriesToMap(new Pair[]{}));
                    secondaryFactory = new ClassNameTransferFactory(
                            CollectionUtils.entriesToMap(new Pair[]{}));
                    tertiaryFactory = new ClassNameTransferFactory(
                            CollectionUtils.entriesToMap(new Pair[]{}));
                    ready = true;
                    debug = false;
                    break outer;
                default:
                    decoded[count++] = value;
                    if((offset += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(offset);
                        continue outer;
                    }
                    packed = "";
                    packedLength = ""
                            .length();
                    chunkLength = '3';
                    offset = -1;
                    break;
                }
                key = 66;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] toDecodeChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars)
    {
        for(int index = 0; index < chars.length; index++)
        {
            int mask;
            switch(index % 7)
            {
            case 0:
                mask = 48;
                break;
            case 1:
                mask = 44;
                break;
            case 2:
                mask = 117;
                break;
            case 3:
                mask = 68;
                break;
            case 4:
                mask = 105;
                break;
            case 5:
                mask = 104;
                break;
            default:
                mask = 103;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

	public static final TransferFactory primaryFactory;
	public static final TransferFactory secondaryFactory;
	public static final TransferFactory tertiaryFactory;
	public static boolean ready;
	public static boolean debug;
	public static AppContext settings;
	public static KeyStore ks;
	public static char kspasswd[];
	private static String strings[];
}
