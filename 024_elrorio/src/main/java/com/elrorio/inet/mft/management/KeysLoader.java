package com.elrorio.inet.mft.management;

import com.elrorio.inet.transfer.Keys;
import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.PublicKeyMap;

public final class KeysLoader extends AbstractManagementTask
{

    //region Constructors

    public KeysLoader(EventContext context)
    {
        super(context);
    }

    //endregion

    //region Attributes

    private CertificateMap certificateMap;
    private PublicKeyMap publicKeyMap;
    private KeyPairMap keyPairMap;
    private PgpKeystore pgpKeystore;

    //endregion

    //region Methods: public
    
    public CertificateMap getCertificateMap()
    {        
        return certificateMap;    
    }

    public PublicKeyMap getPublicKeyMap()
    {
        return publicKeyMap;
    }

    public KeyPairMap getKeyPairMap()
    {
        return keyPairMap;
    }

    public PgpKeystore getPgpKeystore()
    {
        return pgpKeystore;
    }

    //endregion

    //region Methods: protected

    @Override
    protected void execute() throws Exception
    {
        Manager defaultManager = (Manager) Registry.get( registryKey );
        Keys keys = defaultManager.getKeys();
        certificateMap = keys.getCertificates();
        publicKeyMap = keys.getPublicKeys();
        keyPairMap = keys.getKeyPairs();
        pgpKeystore = keys.getPgpKeys();
    }

    //endregion

    //region Methods: private

    private static char[] toChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // Undoes the XOR obfuscation of the string constants
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 19; break;
                case 1: key = 26; break;
                case 2: key = 35; break;
                case 3: key = 46; break;
                default: key = 41; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    //endregion

    //region Constants

    private static final String registryKey;

    //endregion

    //region Static initializers

    static
    {
        registryKey = decode(toChars(""));
    }

    //endregion

}
