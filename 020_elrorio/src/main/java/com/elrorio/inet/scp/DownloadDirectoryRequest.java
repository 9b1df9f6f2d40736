package com.elrorio.inet.scp;

import com.elrorio.inet.scp.handlers.MessageHandler;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public final class DownloadDirectoryRequest extends AbstractRequest
{

    private static final String command;
    private HandlerFactory handlersFactory;
    private File localDir;

    public DownloadDirectoryRequest(MessageFactory messageFactory, HandlerFactory handlersFactory)
    {
        super(messageFactory);
        Assert.notNull(handlersFactory);
        this.handlersFactory = handlersFactory;
    }

    public HandlerFactory getHandlersFactory()
    {
        return handlersFactory;
    }

    public File getLocalDir()
    {
        return localDir;
    }

    public void setLocalDir(File localDir)
    {
        boolean result = localDir != null && localDir.exists() && localDir.isDirectory();
        Assert.isTrue(result, strings[0]);
        this.localDir = localDir;
    }

    public boolean isValid()
    {
        return super.isValid() && localDir != null;
    }

    public void execute(SshConnection connection)
        throws IOException
    {
        Assert.isValidState(isValid(), strings[1]);
        ClientSession session = new ClientSession(connection, getCommandLine(command), messageFactory);
        session.setCurrentDir(localDir);
        session.setDownloadingBufferSize(bufferSize);
        session.setListener(listener);
        try
        {
            session.sendMessage(STATUS_OK);
            for (Message message = session.receiveMessage(); message != null; message = session.receiveMessage())
            {
                MessageHandler handler = handlersFactory.getHandler(message);
                if (handler != null) {
                    handler.handleMessage(message, session);
                }
            }

        }
        catch (Throwable throwable)
        {
            session.close();
            throw throwable;
        }
        session.close();
    }

    // Decodes an encoded string constant of this class
    private static String decode(String encoded)
    {
        char key[] = {'^', ';', 'v', 'n', '%'};
        char ac[] = encoded.toCharArray();
        for (int i = 0; i < ac.length; i++) {
            ac[i] = (char)(ac[i] ^ key[i % 5]);
        }
        return new String(ac).intern();
    }

    private static String strings[];

    static 
    {
        command = decode("");
        String as[] = new String[2];
        as[0] = decode("");
        as[1] = decode("");
        strings = as;
    }
}
