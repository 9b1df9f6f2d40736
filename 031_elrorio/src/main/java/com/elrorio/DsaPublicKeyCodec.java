package com.elrorio;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;

public class DsaPublicKeyCodec
    implements Serializer<PublicKey>
{

    private final Provider provider;

    public static void writeKey(PublicKey publickey, OutputStream outputstream)
        throws IOException
    {
        try
        {
            DSAPublicKey dsapublickey = (DSAPublicKey)publickey;
            DSAParams dsaparams = dsapublickey.getParams();
            TextLineIo.writeString(strings[1], StandardCharsets.US_ASCII, outputstream);
            ByteArrayIo.writeBytes(dsaparams.getP().toByteArray(), outputstream);
            ByteArrayIo.writeBytes(dsaparams.getQ().toByteArray(), outputstream);
            ByteArrayIo.writeBytes(dsaparams.getG().toByteArray(), outputstream);
            ByteArrayIo.writeBytes(dsapublickey.getY().toByteArray(), outputstream);
        }
        catch(Exception exception)
        {
            throw ExceptionWrapper.wrap(exception);
        }
    }

    public static PublicKey readKey(InputStream inputstream, Provider provider)
        throws IOException
    {
        boolean flag = ParseFlags.flag;

        PublicKey publickey;
        try
        {
            String s = TextLineIo.readString(StandardCharsets.US_ASCII, inputstream);
            checkHeader(s);
            BigInteger p = new BigInteger(ByteArrayIo.readBytes(inputstream));
            BigInteger q = new BigInteger(ByteArrayIo.readBytes(inputstream));
            BigInteger g = new BigInteger(ByteArrayIo.readBytes(inputstream));
            BigInteger y = new BigInteger(ByteArrayIo.readBytes(inputstream));
            DSAPublicKeySpec dsapublickeyspec = new DSAPublicKeySpec(y, p, q, g);
            KeyFactory keyfactory = provider == null ? KeyFactory.getInstance(strings[2]) : KeyFactory.getInstance(strings[2], provider);
            publickey = keyfactory.generatePublic(dsapublickeyspec);
        }
        catch(Exception exception)
        {
            throw ExceptionWrapper.wrap(exception);
        }
        if(Message.flag)
        {
        	ParseFlags.flag = !flag;
        }
        return publickey;
    }

    private static void checkHeader(String s)
        throws IOException
    {
        if(!s.equals(strings[1]))
        {
            throw new IOException((new StringBuilder()).append(strings[0]).append(s).toString());
        } else
        {
            return;
        }
    }

    public static DsaPublicKeyCodec create()
    {
        return new DsaPublicKeyCodec(null);
    }

    public static DsaPublicKeyCodec createWithDefaultProvider()
    {
        return new DsaPublicKeyCodec(CryptoProviders.getDefaultProvider());
    }

    public DsaPublicKeyCodec(Provider provider)
    {
        this.provider = provider;
    }

    @Override
    public void write(PublicKey publickey, OutputStream outputstream)
        throws IOException
    {
        writeKey(publickey, outputstream);
    }

    @Override
    public PublicKey read(InputStream inputstream)
        throws IOException
    {
        return readKey(inputstream, provider);
    }

    private static final String strings[] = {
        decodeString(toKeyChars("")), decodeString(toKeyChars("")), decodeString(toKeyChars(""))
    };

    private static char[] toKeyChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    // XORs each character with a key cycling over five values.
    private static String decodeString(char chars[])
    {
        char buffer[] = chars;
        int i = buffer.length;
        for(int j = 0; j < i;)
        {
            buffer[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 99 : 24 : 44 : 31 : 77;
            j++;
        }

        return (new String(buffer)).intern();
    }
}
