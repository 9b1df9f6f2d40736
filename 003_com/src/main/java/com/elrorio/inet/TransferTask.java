package com.elrorio.inet;

import com.elrorio.inet.protocol.StreamCopier;
import com.elrorio.inet.protocol.TransferListener;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.util.connection.SSLSocketConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.task.AbstractTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferTask extends AbstractTask
    implements ShutdownHandler
{
    private static final String timeoutKey;
    private final Session session;
    private final Connection connection;
    private final StreamCopier mode;
    private InputStream inputStream;
    private OutputStream outputStream;
    private TransferListener listener;
    private final Logger log;
    private static final String strings[];

    public TransferTask(Session session, Connection connection, StreamCopier mode)
    {
        Assert.notNull(session);
        this.session = session;
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(mode);
        this.mode = mode;
        this.session.bind(ShutdownEvent.class, this);
        log = Logger.getLogger(strings[0]);
    }

    public void startUpload(OutputStream out, TransferListener listener)
    {
        inputStream = null;
        Assert.notNull(out);
        outputStream = out;
        Assert.notNull(listener);
        this.listener = listener;
        saveTimeout();
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public void startDownload(InputStream in, TransferListener listener)
    {
        Assert.notNull(in);
        inputStream = in;
        outputStream = null;
        Assert.notNull(listener);
        this.listener = listener;
        saveTimeout();
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
    }

    public boolean isSsl()
    {
        return connection instanceof SSLSocketConnection;
    }

    public boolean isDirect()
    {
        return mode.isDirect();
    }

    public boolean isConnectionClosed()
    {
        return connection.isClosed();
    }

    @Override
    public boolean isCanceled()
    {
        return canceled.isTrue();
    }

    @Override
    public void cancel()
    {
        super.cancel();
        connection.close();
        IOTools.close(inputStream);
        IOTools.close(outputStream);
        session.unbind(ShutdownEvent.class, this);
    }

    public void handle(ShutdownEvent event)
    {
        if (session != event.getSession())
        {
            return;
        } else
        {
            cancel();
            return;
        }
    }

    @Override
    protected void execute()
        throws Exception
    {
        if (inputStream != null)
            mode.send(inputStream, connection.getOutputStream(), listener);
        else
        if (outputStream != null)
            mode.receive(connection.getInputStream(), outputStream, listener);
    }

    @Override
    protected void onError(Throwable throwable)
    {
        listener.transferCompleted(mode, 0L, throwable);
    }

    @Override
    protected void onDone()
    {
        super.onDone();
        restoreTimeout();
        if (mode.isDirect())
        {
            connection.close();
            session.unbind(ShutdownEvent.class, this);
        }
        IOTools.close(inputStream);
        IOTools.close(outputStream);
    }

    // Stores the session timeout and disables it while the transfer runs
    private void saveTimeout()
    {
        try
        {
            long timeout = session.getConnection().getTimeout();
            if (timeout == 0L)
            {
                return;
            } else
            {
                session.setAttribute(timeoutKey, new Long(timeout));
                session.getConnection().setTimeout(0L);
                return;
            }
        }
        catch (Throwable t)
        {
            if (!session.isClosed())
                log.log(Level.WARNING, strings[1], t);
        }
    }

    private void restoreTimeout()
    {
        try
        {
            Long timeout = (Long)session.getAttribute(timeoutKey);
            session.removeAttribute(timeoutKey);
            if (timeout != null && timeout.longValue() > 0L)
                session.getConnection().setTimeout(timeout.longValue());
        }
        catch (Throwable t)
        {
            if (!session.isClosed())
                log.log(Level.WARNING, strings[1], t);
        }
    }

    private static char[] toChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2)
            ca[0] ^= 42;
        return ca;
    }

    // Reverses the XOR masking of an embedded string
    private static String decode(char[] ca)
    {
        for (int i = 0, n = ca.length; i < n; i++)
        {
            switch (i % 5)
            {
            case 0: // '\0'
                ca[i] ^= 80;
                break;

            case 1: // '\001'
                ca[i] ^= 29;
                break;

            case 2: // '\002'
                ca[i] ^= 95;
                break;

            case 3: // '\003'
                ca[i] ^= 82;
                break;

            default:
                ca[i] ^= 42;
                break;
            }
        }

        return (new String(ca)).intern();
    }

    static 
    {
        timeoutKey = decode(toChars(""));
        String astring[] = new String[2];
        astring[0] = decode(toChars(""));
        astring[1] = decode(toChars(""));
        strings = astring;
    }
}
