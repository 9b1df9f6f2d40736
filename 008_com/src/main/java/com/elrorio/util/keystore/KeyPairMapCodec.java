package com.elrorio.util.keystore;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.IntStringCodec;
import com.elrorio.util.io.primitive.LongCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;

public class KeyPairMapCodec
    implements DataCodec<KeyPairMap>
{

    private static final String CHARSET;
    private final DataReader<KeyPair> readers[];
    private static final String encodedStrings[];

    public KeyPairMapCodec(DataReader<KeyPair>... readers)
    {
        this.readers = readers;
    }

    public void write(KeyPairMap map, OutputStream out)
        throws IOException
    {
        try {
            String names[] = map.getAliases();
            IntCodec.writeBigEndianValue(names.length, out);
            String aliasList[] = names;
            int i = aliasList.length;
            int j = 0;
            do {
                if(j >= i)
                    break;
                String name = aliasList[j];
                IntStringCodec.writeBigEndianValue(name, CHARSET, out);
                KeyPairRecord record = map.get(name);
                write(record.getKeyPair(), out);
                write(record.getCertificates(), out);
                j++;
            } while(KeyPairRecord.breakFlag == 0);
            String dateAliases[] = names;
            int k = dateAliases.length;
            int l = 0;
            do {
                if(l >= k)
                    break;
                String name1 = dateAliases[l];
                long value = map.get(name1).getCreationDate().getTime();
                LongCodec.writeBigEndianValue(value, out);
                l++;
            } while(KeyPairRecord.breakFlag == 0);
        }
        catch (Throwable cause) {
            throw IOTools.ioException(cause);
        }
    }

    public KeyPairMap read(InputStream in)
        throws IOException
    {
        try {
            int count = IntCodec.readBigEndianValue(in);
            KeyPairMap map = new KeyPairMap();
            KeyPairRecord records[] = new KeyPairRecord[count];
            int i = 0;
            do {
                if(i >= count)
                    break;
                String name = IntStringCodec.readBigEndianValue(CHARSET, in);
                KeyPair kp = readKeyPair(in);
                Certificate certs[] = readCertificates(in);
                records[i] = new KeyPairRecord(kp, certs);
                map.set(name, records[i]);
                i++;
                if(KeyPairRecord.breakFlag != 0)
                    break;
            } while(true);
            // creation dates are optional trailing data
            if(in.available() == 0)
                return map;
            KeyPairRecord datedRecords[] = records;
            int recordCount = datedRecords.length;
            int index = 0;
            do {
                if(index >= recordCount)
                    break;
                KeyPairRecord record = datedRecords[index];
                long date = LongCodec.readBigEndianValue(in);
                record.setCreationDate(new Date(date));
                index++;
                if(KeyPairRecord.breakFlag != 0)
                    break;
            } while(true);
            return map;
        }
        catch (Throwable cause) {
            throw IOTools.ioException(cause);
        }
    }

    private void write(KeyPair kp, OutputStream out)
        throws IOException
    {
        IntByteArrayCodec.writeBigEndianValue(kp.getPublic().getEncoded(), out);
        IntByteArrayCodec.writeBigEndianValue(kp.getPrivate().getEncoded(), out);
    }

    private KeyPair readKeyPair(InputStream in)
        throws Exception
    {
        IntByteArrayCodec.readBigEndianValue(in);
        byte b[] = IntByteArrayCodec.readBigEndianValue(in);
        DataReader candidates[] = readers;
        int count = candidates.length;
        int index = 0;
        do {
            if(index >= count)
                break;
            DataReader reader = candidates[index];
            try {
                return read(b, reader);
            }
            catch (Exception exception) {
                // try the next reader
            }
            index++;
        } while(KeyPairRecord.breakFlag == 0);
        throw new IOException(encodedStrings[0]);
    }

    private KeyPair read(byte b[], DataReader<KeyPair> reader)
        throws Exception
    {
        return reader.read(new ByteArrayInputStream(b));
    }

    private void write(Certificate certs[], OutputStream out)
        throws Exception
    {
        IntCodec.writeBigEndianValue(certs.length, out);
        Certificate certList[] = certs;
        int count = certList.length;
        int index = 0;
        do {
            if(index >= count)
                break;
            Certificate cert = certList[index];
            IntByteArrayCodec.writeBigEndianValue(cert.getEncoded(), out);
            index++;
        } while(KeyPairRecord.breakFlag == 0);
    }

    private Certificate[] readCertificates(InputStream in)
        throws Exception
    {
        CertificateFactory factory = CertificateFactory.getInstance(encodedStrings[1]);
        Certificate certs[] = new Certificate[IntCodec.readBigEndianValue(in)];
        int i = 0;
        do {
            if(i >= certs.length)
                break;
            byte b[] = IntByteArrayCodec.readBigEndianValue(in);
            certs[i] = factory.generateCertificate(new ByteArrayInputStream(b));
            i++;
            if(KeyPairRecord.breakFlag != 0)
                break;
        } while(true);
        return certs;
    }

    private static char[] prepareChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x3d;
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
                k = 61;
                break;

            case 0:
                k = 76;
                break;

            case 1:
                k = 69;
                break;

            case 2:
                k = 12;
                break;

            case 3:
                k = 11;
                break;
            }
            target[position] = (char)(c ^ k);
        }

        return (new String(buffer)).intern();
    }

    static 
    {
        String s[] = new String[2];
        CHARSET = decodeString(prepareChars(""));
        s[0] = decodeString(prepareChars(""));
        s[1] = decodeString(prepareChars(""));
        encodedStrings = s;
    }
}
