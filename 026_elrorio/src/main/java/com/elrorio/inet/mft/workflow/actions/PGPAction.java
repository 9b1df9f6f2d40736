package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.PgpKeystoreRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.FieldType;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction
    extends AbstractAction
{

    protected static final String PUBLIC_KEY_PREFIX;
    protected static final String SECRET_KEY_PREFIX;
    protected static final char[] PASSWORD;

    // Decodes the packed, XOR-masked string table of this class.
    static 
    {
        String as1[] = new String[5];
        int k = 0;
        String s2 = "";
        int i1 = "".length();
        char c1 = '\u0006';
        int j2 = -1;
        boolean secondPart = false;
        while(true)
        {
            j2++;
            char ac[] = s2.substring(j2, j2 + c1).toCharArray();
            int i = 0;
            do
            {
                int mask;
                switch(i % 7)
                {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 108;
                    break;
                }
                ac[i] = (char)(ac[i] ^ (16 ^ mask));
                i++;
            } while(i < ac.length);
            as1[k++] = new String(ac).intern();
            if((j2 += c1) < i1)
            {
                c1 = s2.charAt(j2);
                continue;
            }
            if(secondPart)
            {
                break;
            }
            s2 = "";
            i1 = "".length();
            c1 = '\b';
            j2 = -1;
            secondPart = true;
        }
        lookupStrings = as1;
        SECRET_KEY_PREFIX = as1[3];
        PUBLIC_KEY_PREFIX = as1[4];
        PASSWORD = as1[0].toCharArray();
    }

    protected PGPAction(String alias)
    {
        super(alias);
    }

    protected PGPPublicKey findEncryptionKey(String keyAlias)
        throws Exception
    {
        try
        {
            if(!StringUtils.isNotEmpty(keyAlias))
            {
                return null;
            }
        }
        catch(Exception ex)
        {
            throw unwrapException(ex);
        }
        return domain.getRequestBus().post(new PgpKeystoreRequest()).getKeystore().findEncryptionKey(stripAlias(keyAlias));
    }

    protected PGPSecretKeyRing findDecryptionKeys(String keyAlias)
        throws Exception
    {
        try
        {
            if(!StringUtils.isNotEmpty(keyAlias))
            {
                return null;
            }
        }
        catch(Exception ex)
        {
            throw unwrapException(ex);
        }
        return domain.getRequestBus().post(new PgpKeystoreRequest()).getKeystore().findSecretKey(stripAlias(keyAlias));
    }

    protected PGPSecretKey findSigningKey(String keyAlias)
        throws Exception
    {
        boolean fSingle = PartnerField.isSingle();
        try
        {
            if(!StringUtils.isNotEmpty(keyAlias))
            {
                return null;
            }
        }
        catch(Exception ex)
        {
            throw unwrapException(ex);
        }
        PGPSecretKeyRing secretKeyRing = domain.getRequestBus().post(new PgpKeystoreRequest()).getKeystore().findSecretKey(stripAlias(keyAlias));
        try
        {
            if(secretKeyRing == null)
            {
                return null;
            }
        }
        catch(Exception ex)
        {
            throw unwrapException(ex);
        }
        for(Iterator iterator = secretKeyRing.getSecretKeys(); iterator.hasNext();)
        {
            PGPSecretKey key = (PGPSecretKey)iterator.next();
            try
            {
                if(key.isSigningKey())
                {
                    return key;
                }
            }
            catch(Exception ex)
            {
                throw unwrapException(ex);
            }
            if(fSingle)
            {
                break;
            }
        }

        return null;
    }

    protected PGPPublicKeyRing findVerificationKeys(String keyAlias)
        throws Exception
    {
        try
        {
            if(!StringUtils.isNotEmpty(keyAlias))
            {
                return null;
            }
        }
        catch(Exception ex)
        {
            throw unwrapException(ex);
        }
        return domain.getRequestBus().post(new PgpKeystoreRequest()).getKeystore().findPublicKey(stripAlias(keyAlias));
    }

    protected String stripAlias(String alias)
    {
        String normalized;
        if(alias.startsWith(lookupStrings[2]))
        {
            normalized = alias.substring(lookupStrings[4]
                .length());
        } else
        if(alias.startsWith(lookupStrings[1]))
        {
            normalized = alias.substring(lookupStrings[3]
                .length());
        } else
        {
            normalized = alias;
        }
        return normalized;
    }

    protected String getUserId(PGPPublicKey pk)
    {
        for(Iterator iterator = pk.getUserIDs(); iterator.hasNext();)
        {
            return (String)iterator.next();
        }

        return "";
    }

    private static Exception unwrapException(Exception ex)
    {
        return ex;
    }

    private static final String[] lookupStrings;

    public static class PgpPublicKeyField extends FieldType
    {
    }

    public static class PgpSecretKeyField extends FieldType
    {
    }
}
