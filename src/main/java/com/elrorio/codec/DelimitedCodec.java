package com.elrorio.codec;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.SerializableFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public class DelimitedCodec
    implements DataCodec<Record>
{

    private final String separator;
    private final SignedCodec encoder;
    private final String fieldNames[];

    public DelimitedCodec(String delimiter, SignedCodec signedcodec, String... fields)
    {
        Parameters.assertNotNull(delimiter);
        separator = delimiter;
        Parameters.assertNotNull(signedcodec);
        encoder = signedcodec;
        Parameters.assertNotNull(fields);
        fieldNames = fields;
    }

    public DelimitedCodec(SignedCodec signedcodec, String... fields)
    {
        this("", signedcodec, fields);
    }

    @Override
    public Record read(InputStream inputstream)
        throws IOException
    {
        String text = StreamUtils.toString(inputstream, StandardCharsets.UTF_8);
        String s1[] = text.split(separator);
        com.elrorio.codec.Record record = toRecord(s1);
        // the last part is the signature
        String s = s1[s1.length - 1];
        verify(record, s);
        return record;
    }

    @Override
    public void write(Record record, OutputStream outputstream)
        throws IOException
    {
        String text = toText(record);
        String formatted = encode(text);
        outputstream.write(String.format(header, new Object[] {
            text, 
            separator, 
            formatted
        }).getBytes(StandardCharsets.UTF_8));
    }

    private Record toRecord(String as[])
    {
        com.elrorio.codec.Record record = new com.elrorio.codec.Record();
        String as1[] = License.getStringTable();
        int i = 0;
        while(i < fieldNames.length)
        {
            if(as1 != null)
                return record;
            String s = fieldNames[i];
            String value = as[i];
            Serializable parsed = parseValue(value);
            record.put(s, parsed);
            i++;
            if(as1 != null)
                break;
        }
        return record;
    }

    private String toText(Record record)
        throws IOException
    {
        StringBuilder stringbuilder = new StringBuilder();
        String as[] = License.getStringTable();
        int i = 0;
        while(i < fieldNames.length)
        {
            if(i > 0)
                stringbuilder.append(separator);
            String fieldName = fieldNames[i];
            Serializable value = record.get(fieldName);
            String formatted = formatValue(value);
            stringbuilder.append(formatted);
            i++;
            if(as != null)
                break;
        }
        stringbuilder.append(separator);
        return stringbuilder.toString();
    }

    private String formatValue(Serializable serializable)
        throws IOException
    {
        String s;
        if (String.class.isInstance(serializable))
        {
            s = (String)serializable;
        } else
        {
            s = SerializableFormat.format(serializable);
        }
        return s;
    }

    // falls back to the raw text when the value cannot be parsed
    private Serializable parseValue(String s)
    {
        Serializable serializable;
        try
        {
            serializable = SerializableFormat.parse(s);
        }
        catch(Exception exception)
        {
            serializable = s;
        }
        return serializable;
    }

    private String encode(String s)
        throws IOException
    {
        byte data[] = s.getBytes(StandardCharsets.UTF_8);
        String s1 = encoder.sign(data);
        return s1;
    }

    private void verify(Record record, String s)
        throws IOException
    {
        byte data[] = toBytes(record);
        encoder.verify(data, s);
    }

    private byte[] toBytes(Record record)
        throws IOException
    {
        String s = toText(record);
        byte abyte0[] = s.getBytes(StandardCharsets.UTF_8);
        return abyte0;
    }

    private static final String EMPTY = "";
    private static final String header = "".intern();

}
