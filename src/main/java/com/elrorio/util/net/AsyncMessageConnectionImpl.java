package com.elrorio.util.net;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class AsyncMessageConnectionImpl<M> implements AsyncMessageConnection<M>, Runnable
{
	// Variables --------------------------------------------------------------
    private SyncRawConnection base;
	private DataCodec<M> messageCodec;
    private final ExecutorService engine;
    private final Map<Object, Object> attributes;
    private InputStream in;
    private OutputStream out;
    private volatile boolean stopped;
    private AsyncMessageConnection.Listener<M> listener;


	// Constants --------------------------------------------------------------
    private static final String[] messages = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")), xorDecode(toXorChars(""))
        };


    public AsyncMessageConnectionImpl(SyncRawConnection base, DataCodec<M> messageCodec, ExecutorService engine)
    {
        Assert.notNull(base);
        this.base = base;

        Assert.notNull(messageCodec);
        this.messageCodec = messageCodec;

        Assert.notNull(engine);
        this.engine = engine;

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

    public <T> T getAttribute(Object name)
    {
        return (T) attributes.get(name);
    }

    public <T> void setAttribute(Object name, T value)
    {
        attributes.put(name, value);
    }

    public <T> T removeAttribute(Object name)
    {
        return (T) attributes.remove(name);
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
        listener.onConnectionClosed(this);
    }

    public void start(AsyncMessageConnection.Listener<M> listener) throws ConnectionException
    {
        Assert.notNull(listener);
        this.listener = listener;

        stopped = false;
        engine.submit(this);
    }

    public void stop()
    {
        stopped = true;
    }



    public void write(M message) throws ConnectionException
    {
        try
        {
            messageCodec.write(message, out);
            out.flush();
        }
        catch (final Exception e)
        {
            throw new WriteException(e);
        }
    }

    public void run()
    {
        boolean _loop_marker = ConnectionException.enabled;
        // while running; the first error ends the loop
        try
        {
            do
            {
                if (stopped)
                {
                    return;
                }
                readNextMessage();
            }
            while (!_loop_marker);
        }
        catch (final Throwable t)
        {
            processError(t);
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

    public String toString()
    {
        boolean _loop_marker = ConnectionException.enabled;
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[3]);
        sb.append(base);
        sb.append(messages[5]);
        sb.append(messageCodec);
        sb.append(messages[4]);
        sb.append(engine);
        sb.append(messages[0]);
        sb.append(in);
        sb.append(messages[1]);
        sb.append(out);
        sb.append(messages[2]);
        sb.append(stopped);
        sb.append('}');
        if (_loop_marker)
        {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return sb.toString();
    }

    protected void readNextMessage() throws IOException
    {
        try
        {
            M message = messageCodec.read(in);
            listener.onMessage(this, message);
        }
        catch (final ReadTimeoutException time)
        {
            listener.onIdle(this);
        }
    }

    protected void processError(Throwable err)
    {
        if (!isClosed())
        {
            listener.onError(this, err);
        }
    }

    private void initStreams()
    {
        in = new SyncRawConnection.ConnectionInputStream(base);
        out = new SyncRawConnection.ConnectionOutputStream(base);
    }

    private static char[] toXorChars(String input)
    {
        char[] xorChars = input.toCharArray();
        if(xorChars.length < 2)
        {
            xorChars[0] ^= 0x7d;
        }
        return xorChars;
    }

    private static String xorDecode(char[] xorChars)
    {
        for (int _loop_index = 0, _size = xorChars.length; _loop_index < _size; _loop_index++)
        {
            int nextChar = xorChars[_loop_index];
            switch (_loop_index % 5)
            {
                case 0:
                    nextChar ^= (0x3a & 0xff);
                    break;
                case 1:
                    nextChar ^= (0x1f & 0xff);
                    break;
                case 2:
                    nextChar ^= (0x60 & 0xff);
                    break;
                case 3:
                    nextChar ^= (0x53 & 0xff);
                    break;
                default:
                    nextChar ^= (0x7d & 0xff);
                    break;
            }
            xorChars[_loop_index] = (char) nextChar;
        }
        return new String(xorChars).intern();
    }
}
