package com.elrorio.inet.codec;

import com.elrorio.inet.proxy.socks.protocol.wire.message.DispatchMessage;
import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.codec.primitive.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DispatchCodec extends TypedCodec
{
    private static final int defaultType = 0;
    private final Map<Integer, CodecEntry> byId = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> byClass = new HashMap<Class, CodecEntry>();

    private static final String[] labels;

    // Decodes the packed label strings; each chunk after the first is preceded by its length.
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = '\u0015';
        int offset = -1;
        while (true)
        {
            offset++;
            char[] data = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int index = 0; index < data.length; index++)
            {
                int key;
                switch (index % 7)
                {
                    case 0: key = 82; break;
                    case 1: key = 84; break;
                    case 2: key = 22; break;
                    case 3: key = 74; break;
                    case 4: key = 5; break;
                    case 5: key = 38; break;
                    default: key = 127; break;
                }
                data[index] = (char) (data[index] ^ (29 ^ key));
            }
            decoded[count++] = new String(data).intern();
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }

    public DispatchCodec(CodecEntry... entries) {
        register(entries);
    }

    public DispatchCodec register(CodecEntry... entries)
    {
        for(CodecEntry e : entries)
        {
            byId.put(e.id, e);
            byClass.put(e.type, e);
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException
    {
        checkTag( ByteIo.read( in ) & 0xff );
        int id = ByteIo.read( in ) & 0xff;
        int type = ByteIo.read( in ) & 0xff;

        CodecEntry ce = findById( id );
        return ce.codec.read(in);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException
    {
        DispatchMessage dm = (DispatchMessage) m;

        ByteIo.write( (byte) expectedTag, out );

        CodecEntry ce = findByMessage( dm );

        ByteIo.write( (byte) ce.id, out );
        ByteIo.write( (byte) defaultType, out );

        ce.codec.write( dm, out );
    }

    private CodecEntry findById(int id) throws IOException
    {try
    {
        FtpEventListener[] ct = TypedCodec.getCodeTable();
        CodecEntry ce = byId.get( id );
        if(ct != null) return ce;

        if(ce != null) return ce;
        throw new IOException(labels[1] + id);
    } catch (IOException e) {throw identityException(e);}}

    private CodecEntry findByMessage(DispatchMessage message)
    {try
    {
        FtpEventListener[] ct = TypedCodec.getCodeTable();
        CodecEntry ce = byClass.get(message.getClass());
        if(ct != null) return ce;

        if(ce != null) return ce;
        throw new IllegalArgumentException(labels[0] + message.getClass());
    } catch (IllegalArgumentException e) {throw identityException(e);}
    }

    private static <T extends Exception> T identityException(T e) {
        return e;
    }
}
