package com.elrorio.inet.vfs;

import com.elrorio.inet.mft.PgpFileKeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.PublicApi;

/**
 * Structure containing PGP encryption settings.
 */
@PublicApi
public class PgpEncryption
{

    /**
     * Initializes a new encryption instance.
     *
     * @param keyProvider An object representing the key ring to use for encryption. Must not be null.
     * @param enabled Whether encryption is enabled.
     */
    public PgpEncryption(KeyProvider keyProvider, boolean enabled)
    {
        Assert.notNull(keyProvider);
        this.keyProvider = keyProvider;
        this.enabled = enabled;
    }

    /**
     * Initializes a disabled encryption instance using a file key provider.
     */
    public PgpEncryption()
    {
        this(new PgpFileKeyProvider(), false);
    }

    /**
     * Returns an object representing the key ring in use.
     *
     * @return a KeyProvider object.  Never null.
     */
    public KeyProvider getKeyProvider()
    {
        return keyProvider;
    }

    /**
     * Sets the key provider.
     *
     * @param keyProvider A key provider to load the key ring from.  Must not be null.
     */
    public void setKeyProvider(KeyProvider keyProvider)
    {
        Assert.notNull(keyProvider);
        this.keyProvider = keyProvider;
    }


    /**
     * Returns whether encryption is enabled.
     *
     * @return true if enabled; false otherwise.
     */
    public boolean isEnabled()
    {
        return enabled;
    }


    /**
     * Sets whether encryption is enabled.
     *
     * @param enabled true to enable; false to disable.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[1]);
        sb.append(keyProvider);
        sb.append(labels[0]);
        sb.append(enabled);
        sb.append('}');
        return sb.toString();
    }

    private KeyProvider keyProvider;
    private boolean enabled;
    private static final String labels[];

    static
    {
        // Splits the encoded data into length-prefixed chunks and decodes each of them.
        String data = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 10;
        int pos = -1;
        while(true)
        {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do
            {
                int mask;
                switch(k % 7)
                {
                case 0:
                    mask = 0x40;
                    break;

                case 1:
                    mask = 0x22;
                    break;

                case 2:
                    mask = 0x1e;
                    break;

                case 3:
                    mask = 0x5f;
                    break;

                case 4:
                    mask = 0x48;
                    break;

                case 5:
                    mask = 0x3d;
                    break;

                default:
                    mask = 0x7c;
                    break;
                }
                chars[k] = (char)(chars[k] ^ (34 ^ mask));
                k++;
            } while(k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if(pos >= data.length())
            {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        labels = decoded;
    }
}
