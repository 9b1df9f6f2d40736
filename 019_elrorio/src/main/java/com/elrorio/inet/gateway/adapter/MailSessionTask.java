package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.MailClient;
import com.elrorio.inet.MimeMessage;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TextUtils;
import com.elrorio.util.net.TransportAddress;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

/**
 * Sends a message through the configured mail server:
 * <ul>
 * <li>creates the mail client and connects</li>
 * <li>logs in when a user name and a password are configured</li>
 * <li>sends the message</li>
 * </ul>
 * The client is disconnected afterwards.
 */

public class MailSessionTask implements Callable<Void>
{
    private final EmailServiceConfiguration configuration;
    private final MimeMessage handler;
    private MailClient session;

    public MailSessionTask(EmailServiceConfiguration configuration, MimeMessage handler)
    {
        Preconditions.checkNotNull(configuration);
        this.configuration = configuration;

        Preconditions.checkNotNull(handler);
        this.handler = handler;
    }

    @Override
    public Void call()
            throws Exception
    {
        try
        {
            connect();
            login();
            session.send(handler);
        }
        finally
        {
            closeQuietly();
            releaseSession();
        }

        return null;
    }

    private void connect()
            throws Exception
    {
        final EmailServiceConfiguration.ConnectionType connectionType = configuration.getConnectionType();
        final TransportAddress address = configuration.getAddress();

        try
        {
            session = SessionFactory.create(connectionType, address);

            if (TextUtils.isNotBlank(configuration.getDebugFile()))
            {
                session.setDebug(true);
                session.setDebugStream(new PrintStream(new FileOutputStream(configuration.getDebugFile(), true)));
            }
        }
        catch (Exception e)
        {
            throw passThrough(e);
        }
    }

    private void login()
            throws Exception
    {
        try
        {
            session.connect();
            if (!TextUtils.isNotBlank(configuration.getUsername()) || configuration.getPassword() == null)
            {
                return;
            }
            session.login(configuration.getUsername(), configuration.getPassword());
        }
        catch (Exception e)
        {
            throw passThrough(e);
        }
    }

    private void closeQuietly()
    {
        try
        {
            session.disconnect();
        }
        catch (Exception ignored)
        {
            // quiet
        }
    }

    private void releaseSession()
    {
        if (session.isDebugEnabled())
        {
            IoUtils.closeQuietly(session.getDebugStream());
        }
    }

    private static Exception passThrough(Exception e)
    {
        return e;
    }
}
