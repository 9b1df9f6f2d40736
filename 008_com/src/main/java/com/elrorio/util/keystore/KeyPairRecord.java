package com.elrorio.util.keystore;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Date;

public final class KeyPairRecord
{

    private KeyPair keyPair;
    private Certificate certificates[];
    private Date creationDate;
    public static int breakFlag;
    private static final String encodedStrings[];

    public KeyPairRecord(KeyPair kp, Certificate certs[], Date creationDate)
    {
        Assert.notNull(kp);
        keyPair = kp;
        setCertificates(certs);
        setCreationDate(creationDate);
    }

    public KeyPairRecord(KeyPair kp, Certificate... certs)
    {
        this(kp, certs, new Date());
    }

    public KeyPairRecord(KeyPair kp)
    {
        this(kp, new Certificate[0]);
    }

    public KeyPairRecord()
    {
    }

    public KeyPair getKeyPair()
    {
        return keyPair;
    }

    public void setKeyPair(KeyPair kp)
    {
        Assert.notNull(kp);
        keyPair = kp;
    }

    public Certificate[] getCertificates()
    {
        return certificates;
    }

    public void setCertificates(Certificate certs[])
    {
        Assert.notNull(certs);
        certificates = certs;
    }

    public Date getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Date d)
    {
        Assert.notNull(d);
        creationDate = d;
    }

    public PublicKey getPublic()
    {
        return keyPair.getPublic();
    }

    public PrivateKey getPrivate()
    {
        return keyPair.getPrivate();
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(encodedStrings[1]).append(keyPair).append(encodedStrings[0]).append(ArrayTools.toString(certificates)).append(encodedStrings[2]).append(creationDate).append('}').toString();
    }

    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x4c;
        return chars;
    }

    private static String decodeString(char chars[])
    {
        int length = chars.length;
        char buffer[] = chars;
        int count = length;
        for(int index = 0; index < count; index++)
        {
            char target[] = buffer;
            int position = index;
            char c = target[index];
            byte k;
            switch(index % 5)
            {
            default:
                k = 76;
                break;

            case 0:
                k = 8;
                break;

            case 1:
                k = 17;
                break;

            case 2:
                k = 75;
                break;

            case 3:
                k = 114;
                break;
            }
            target[position] = (char)(c ^ k);
        }

        return (new String(buffer)).intern();
    }

    static 
    {
        String s[] = new String[3];
        s[0] = decodeString(prepareChars(""));
        s[1] = decodeString(prepareChars(""));
        s[2] = decodeString(prepareChars(""));
        encodedStrings = s;
    }
}
