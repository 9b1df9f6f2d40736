package com.elrorio.inet.vfs;

import com.elrorio.util.Base64Codec2;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.PublicApi;

@PublicApi
public class PasswordExpirationNotification
{


    private static String formatHash(byte rawPasswordHash[])
    {
        return Base64Codec2.encode(rawPasswordHash, "");
    }


    public static PasswordExpirationNotification forPassword(byte rawPasswordHash[])
    {
        return new PasswordExpirationNotification(Clock.currentTimeMillis(), formatHash(rawPasswordHash));
    }


    private PasswordExpirationNotification(long date, String passwordHash)
    {
        this.date = date;
        Parameters.assertNotNull(passwordHash);
        this.passwordHash = passwordHash;
    }

    public PasswordExpirationNotification()
    {
    }


    public long getDate()
    {
        return date;
    }


    public void setDate(long date)
    {
        this.date = date;
    }


    public String getPasswordHash()
    {
        return passwordHash;
    }


    public void setPasswordHash(String passwordHash)
    {
        Parameters.assertNotNull(passwordHash);
        this.passwordHash = passwordHash;
    }


    public boolean samePassword(byte rawPasswordHash[])
    {
        return passwordHash.equals(formatHash(rawPasswordHash));
    }


    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[0]);
        sb.append(date);
        sb.append(labels[1]);
        sb.append('}');
        return sb.toString();
    }


    private long date;
    private String passwordHash;
    private static final String labels[];

    static
    {
        // Splits the encoded data into length-prefixed chunks and decodes each of them.
        String data = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 37;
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
                    mask = 0x5b;
                    break;

                case 1:
                    mask = 0x67;
                    break;

                case 2:
                    mask = 0x30;
                    break;

                case 3:
                    mask = 0x60;
                    break;

                case 4:
                    mask = 0x28;
                    break;

                case 5:
                    mask = 0x58;
                    break;

                default:
                    mask = 0x20;
                    break;
                }
                chars[k] = (char)(chars[k] ^ (112 ^ mask));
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
