package com.elrorio.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.serialization.DataSource;
import com.elrorio.util.serialization.binary.ByteArraySerializer;
import com.elrorio.util.serialization.binary.IntSerializer;
import com.elrorio.util.serialization.binary.StringSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PgpKeystore {
	
	private Map publicKeys;
	private Map secretKeys;
    public static boolean toggle;
    private static final String CHARSET;
    private static final String[] strings;

    public static PgpKeystore load(InputStream inputstream)
        throws IOException
    {
        Map map = loadPublicKeys(inputstream);
        Map map1 = loadSecretKeys(inputstream);
        return new PgpKeystore(map, map1);
    }

    public static PgpKeystore load(DataSource datasource)
        throws IOException
    {
        InputStream inputstream = datasource.getInputStream();
        PgpKeystore pgpkeystore = null;
        try
        {
            pgpkeystore = load(inputstream);
        }
        finally
        {
            IOTools.close(inputstream);
        }
        return pgpkeystore;
    }

    private static Map loadPublicKeys(InputStream inputstream)
        throws IOException
    {
    	boolean flag = toggle;
        Map map = new HashMap();
        int count = (int)IntSerializer.deserialize(inputstream);
        int index = 0;
        do
        {
            if(index >= count)
                break;
            String s = StringSerializer.deserialize(inputstream, CHARSET);
            PGPPublicKeyRing pgppublickeyring = new PGPPublicKeyRing(ByteArraySerializer.deserialize(inputstream));
            map.put(s, pgppublickeyring);
            index++;
            if(flag)
                break;
        } while(true);
        return map;
    }

    private static Map loadSecretKeys(InputStream inputstream)
        throws IOException
    {
    	boolean flag = toggle;
        Map map = new HashMap();
        int count = (int)IntSerializer.deserialize(inputstream);
        try
        {
            int index = 0;
            do
            {
                if(index >= count)
                    break;
                String s = StringSerializer.deserialize(inputstream, CHARSET);
                PGPSecretKeyRing pgpsecretkeyring = new PGPSecretKeyRing(ByteArraySerializer.deserialize(inputstream));
                map.put(s, pgpsecretkeyring);
                index++;
                if(flag)
                    break;
            } while(true);
        }
        catch(PGPException pgpe)
        {
            throw new IOException(pgpe.getMessage());
        }
        return map;
    }

    public PgpKeystore(Map publicKeys, Map secretKeys)
    {
        Assert.notNull(publicKeys);
        this.publicKeys = publicKeys;
        Assert.notNull(secretKeys);
        this.secretKeys = secretKeys;
    }

    public PgpKeystore()
    {
        this(new HashMap(), new HashMap());
    }

    public Iterator getPublicKeys()
    {
        return publicKeys.entrySet().iterator();
    }

    public Iterator getSecretKeys()
    {
        return secretKeys.entrySet().iterator();
    }

    public String[] getPublicAliases()
    {
        List list = new ArrayList(publicKeys.keySet());
        return (String[])(String[])list.toArray(new String[list.size()]);
    }

    public String[] getSecretAliases()
    {
        List list = new ArrayList(secretKeys.keySet());
        return (String[])(String[])list.toArray(new String[list.size()]);
    }

    public void add(String s, PGPPublicKeyRing pgppublickeyring)
    {
        Assert.isValidString(s);
        Assert.notNull(pgppublickeyring);
        publicKeys.put(s, pgppublickeyring);
    }

    public void add(String s, PGPSecretKeyRing pgpsecretkeyring)
    {
        Assert.isValidString(s);
        Assert.notNull(pgpsecretkeyring);
        secretKeys.put(s, pgpsecretkeyring);
    }

    public PGPPublicKeyRing findPublicKey(String s)
    {
        PGPPublicKeyRing pgppublickeyring1 = (PGPPublicKeyRing)publicKeys.get(s);
        if(pgppublickeyring1 != null)
            return pgppublickeyring1;
        PGPSecretKeyRing pgpsecretkeyring = findSecretKey(s);
        if(pgpsecretkeyring == null)
            return null;
        // Derive a public key ring from the secret key ring's public key
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        try
        {
            pgpsecretkeyring.getPublicKey().encode(bytearrayoutputstream);
            return new PGPPublicKeyRing(bytearrayoutputstream.toByteArray());
        }
        catch(IOException ioe)
        {
            Logger.getLogger(strings[1]).log(Level.WARNING, strings[0], ioe);
        }
        return null;
    }

    public PGPPublicKey findEncryptionKey(String s)
    {
    	boolean flag = toggle;
        PGPPublicKeyRing pgppublickeyring = (PGPPublicKeyRing)publicKeys.get(s);
        if(pgppublickeyring != null)
        {
            for(Iterator iterator = pgppublickeyring.getPublicKeys(); iterator.hasNext();)
            {
                PGPPublicKey pgppublickey = (PGPPublicKey)iterator.next();
                if(pgppublickey.isEncryptionKey())
                    return pgppublickey;
                if(flag)
                    break;
            }

        }
        Iterator iterator1;
        PGPSecretKeyRing pgpsecretkeyring = findSecretKey(s);
        if(pgpsecretkeyring == null)
            return null;
        iterator1 = pgpsecretkeyring.getSecretKeys();
        while(iterator1.hasNext())
        {
            PGPPublicKey pgppublickey1 = ((PGPSecretKey)iterator1.next()).getPublicKey();
            if(pgppublickey1.isEncryptionKey())
                return pgppublickey1;
            if(flag)
                break;
        }
        if(AbstractEvent.swapPending)
        	PgpKeystore.toggle = !flag;
        return null;
    }

    public PGPSecretKeyRing findSecretKey(String s)
    {
        return (PGPSecretKeyRing)secretKeys.get(s);
    }

    public PGPSecretKey findSigningKey(String s)
    {
    	boolean flag = PgpKeystore.toggle;
        PGPSecretKeyRing pgpsecretkeyring = findSecretKey(s);
        if(pgpsecretkeyring == null)
            return null;
        Iterator iterator = pgpsecretkeyring.getSecretKeys();
        while(iterator.hasNext())
        {
            PGPSecretKey pgpsecretkey = (PGPSecretKey)iterator.next();
            if(pgpsecretkey.isSigningKey())
                return pgpsecretkey;
            if(flag)
                break;
        }
        return null;
    }

    public void store(OutputStream outputstream)
        throws IOException
    {
        storePublicKeys(outputstream);
        storeSecretKeys(outputstream);
    }

    public void store(DataSource datasource)
        throws IOException
    {
        OutputStream outputstream = datasource.getOutputStream();
        try
        {
            store(outputstream);
        }
        finally
        {
            IOTools.close(outputstream);
        }
    }

    private void storePublicKeys(OutputStream outputstream)
        throws IOException
    {
    	boolean flag = PgpKeystore.toggle;
        IntSerializer.serialize(publicKeys.size(), outputstream);
        for(Iterator iterator = publicKeys.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            StringSerializer.serialize((String)entry.getKey(), outputstream, CHARSET);
            ByteArraySerializer.serialize(((PGPPublicKeyRing)entry.getValue()).getEncoded(), outputstream);
            if(flag)
                break;
        }

    }

    private void storeSecretKeys(OutputStream outputstream)
        throws IOException
    {
    	boolean flag = PgpKeystore.toggle;
        IntSerializer.serialize(secretKeys.size(), outputstream);
        for(Iterator iterator = secretKeys.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            StringSerializer.serialize((String)entry.getKey(), outputstream, CHARSET);
            ByteArraySerializer.serialize(((PGPSecretKeyRing)entry.getValue()).getEncoded(), outputstream);
            if(flag)
                break;
        }

    }

    private static char[] toChars(String val)
      {
        char[] chars = val.toCharArray();
        if(chars.length < 2)
          chars[0] ^= 0x55;
        return chars;
      }

    // Decodes an obfuscated string literal with a repeating XOR key
    private static String decodeString(char[] chars)
      {
        for(int i = 0, len = chars.length; i < len; i++)
            switch(i % 5)
              {
                  case 0:
                      chars[i] ^= 0x3b;
                      break;

                  case 1:
                      chars[i] ^= 0x35;
                      break;

                  case 2:
                      chars[i] ^= 0x79;
                      break;

                  case 3:
                      chars[i] ^= 0x3a;
                      break;

                  default:
                      chars[i] ^= 0x55;
                      break;
                  }
        return (new String(chars)).intern();
      }

    static
    {
        CHARSET = decodeString(toChars(""));
        strings = (new String[] {
            decodeString(toChars("")), decodeString(toChars(""))
        });
    }
}
