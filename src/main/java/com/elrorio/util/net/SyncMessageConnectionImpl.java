package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.io.DataCodec;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public class SyncMessageConnectionImpl<M> implements SyncMessageConnection<M>
{

    private SyncRawConnection base;
    private DataCodec<M> messageCodec;
    private final Map<Object, Object> attributes;
    private InputStream in;
    private OutputStream out;

    public SyncMessageConnectionImpl(SyncRawConnection base, DataCodec<M> messageCodec)
    {
        Assert.notNull(base);
        this.base = base;
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
        this.attributes = CollectionTools.newMap();

        initStreams();
    }

    public long getCreationTime()
    {
        return base.getCreationTime();
    }

    public TransportAddress getLocalAddress()
    {
        return base.getLocalAddress();
    }

    public TransportAddress getRemoteAddress()
    {
        return base.getRemoteAddress();
    }

    @SuppressWarnings({"unchecked"})
    public <T> T getAttribute(Object key)
    {
        return (T) attributes.get(key);
    }

    public <T> void setAttribute(Object key, T value)
    {
        attributes.put(key, value);
    }

    @SuppressWarnings({"unchecked"})
    public <T> T removeAttribute(Object key)
    {
        return (T) attributes.remove(key);
    }

    public Iterator getAttributesIterator()
    {
        return attributes.keySet().iterator();
    }

    public boolean isClosed()
    {
        return base.isClosed();
    }

    public void close()
    {
        base.close();
    }

    public M read()
            throws ConnectionException
    {
        try
        {
            return messageCodec.read(in);
        } catch (InterruptedIOException e)
        {
            throw new ReadTimeoutException(e);
        } catch (ReadTimeoutException e)
        {
            throw e;
        } catch (Exception e)
        {
            throw new ConnectionException(e);
        }
    }

    public void write(M message) throws ConnectionException
    {
        try
        {
            messageCodec.write(message, out);
            out.flush();
        } catch (Exception e)
        {
            throw new WriteException(e);
        }
    }

    public SyncRawConnection getBase()
    {
        return base;
    }

    public void setBase(SyncRawConnection base)
    {
        Assert.notNull(base);
        this.base = base;
        initStreams();
    }

    public DataCodec<M> getMessageCodec()
    {
        return messageCodec;
    }

    public void setMessageCodec(DataCodec<M> messageCodec)
    {
        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;
    }

    @Override
    public String toString()
    {
        return messages[2] + base + messages[1] + messageCodec + messages[0] + in + messages[3] + out + '}';
    }

    private void initStreams()
    {
        this.in = new SyncRawConnection.ConnectionInputStream(base);
        this.out = new SyncRawConnection.ConnectionOutputStream(base);
    }

    private static final String[] messages = {
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
            unscrambleToString(
                    toScrambleChars("")
            ),
    };

    private static char[] toScrambleChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 63;
        }
        return chars;
    }

    private static String unscrambleToString(char[] value)
    {
        char[] charArray = value;
        for (int i = 0, n = charArray.length; i < n; i++)
        {
            switch (i % 5)
            {
                case 0:
                    charArray[i] = (char) (charArray[i] ^ 95);
                    break;
                case 1:
                    charArray[i] = (char) (charArray[i] ^ 60);
                    break;
                case 2:
                    charArray[i] = (char) (charArray[i] ^ 115);
                    break;
                case 3:
                    charArray[i] = (char) (charArray[i] ^ 70);
                    break;
                default:
                    charArray[i] = (char) (charArray[i] ^ 63);
            }
        }
        return new String(charArray).intern();
    }
}
