package com.elrorio.inet;

import com.elrorio.CryptoProvider;
import com.elrorio.util.Preconditions;

import java.security.PublicKey;
import java.util.Arrays;

public class KeyExchangeParams
{

    public KeyExchangeParams(CryptoProvider config, byte salt[], byte nonce[], PublicKey publicKey)
    {
        Preconditions.requireNonNull(config);
        this.config = config;
        Preconditions.requireNonNull(salt);
        this.salt = salt;
        Preconditions.requireNonNull(nonce);
        this.nonce = nonce;
        this.publicKey = publicKey;
    }

    public CipherBlock newPacket(byte data[])
    {
        return new CipherBlock(config, salt, nonce, data);
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(labels[1]).append(config).append(labels[2]).append(Arrays.toString(salt)).append(labels[0]).append(Arrays.toString(nonce)).append(labels[3]).append(publicKey).append('}').toString();
    }

    public final CryptoProvider config;
    public final byte salt[];
    public final byte nonce[];
    public final PublicKey publicKey;

    // decode the stored labels; the second part uses a different key
    static 
    {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000f';
        int position = -1;
        int key = 67;
        boolean secondPart = false;
        while (true)
        {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength)
            {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart)
                break;
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000f';
            position = -1;
            key = 39;
        }
        labels = decoded;
    }

    private static final String labels[];

}
