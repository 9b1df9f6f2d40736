package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public final class DownloadFileRequest extends AbstractRequest
{
    private static final String command;
    private OutputStream output;
    private long fileModificationTime;
    static Class timeMessageClass;
    static Class fileMessageClass;

    public DownloadFileRequest(MessageFactory messageFactory)
    {
        super(messageFactory);
    }

    public OutputStream getOutput()
    {
        return output;
    }

    public void setOutput(OutputStream output)
    {
        Assert.notNull(output);
        this.output = output;
    }

    public long getFileModificationTime()
    {
        return fileModificationTime;
    }

    public boolean isValid()
    {
        return super.isValid() && output != null;
    }

    public void execute(SshConnection connection)
        throws IOException
    {
        Assert.isValidState(isValid(), strings[1]);
        ClientSession session = new ClientSession(connection, getCommandLine(command), messageFactory);
        session.setFilename(remoteName);
        session.setDownloadingBufferSize(bufferSize);
        session.setListener(listener);
        try
        {
            session.sendMessage(STATUS_OK);
            Message message = session.receiveMessage();
            if (preserveTime)
            {
                if (message != null && ((timeMessageClass != null)?timeMessageClass :(timeMessageClass = loadClass(strings[0]))).equals(message.getClass()))
                {
                    fileModificationTime = ((TimeMessage)message).getModificationTime();
                    session.sendMessage(STATUS_OK);
                    message = session.receiveMessage();
                } else
                {
                    throw new IOException(strings[3]);
                }
            }
            if (message != null && ((fileMessageClass != null)?fileMessageClass :(fileMessageClass = loadClass(strings[2]))).equals(message.getClass()))
            {
                session.sendMessage(STATUS_OK);
                long fileLength = ((FileMessage)message).getLength();
                session.download(output, fileLength);
                session.assertStatusOk(session.receiveMessage());
                session.sendMessage(STATUS_OK);
            } else
            {
                throw new IOException(strings[3]);
            }
        }
        finally
        {
            session.close();
        }
    }

    static Class loadClass(String className)
    {
        Class clazz;
        try
        {
            clazz = Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return clazz;
    }

    // Decodes an encoded string constant of this class
    private static String decode(String encoded)
    {
        char key[] = {'$', 'e', '{', '[', '\u0003'};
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
        String as[] = new String[4];
        as[0] = decode("");
        as[1] = decode("");
        as[2] = decode("");
        as[3] = decode("");
        strings = as;
    }
}
