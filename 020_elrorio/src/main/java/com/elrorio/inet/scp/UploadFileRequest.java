package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;

public final class UploadFileRequest extends AbstractRequest
{
    private static final String command;
    private InputStream input;
    private long fileModificationTime;

    public UploadFileRequest(MessageFactory messageFactory)
    {
        super(messageFactory);
    }

    public InputStream getInput()
    {
        return input;
    }

    public void setInput(InputStream input)
    {
        this.input = input;
    }

    public long getFileModificationTime()
    {
        return fileModificationTime;
    }

    public void setFileModificationTime(long fileModificationTime)
    {
        this.fileModificationTime = fileModificationTime;
    }

    public boolean isValid()
    {
        return super.isValid() && input != null;
    }

    public void execute(SshConnection connection)
        throws IOException
    {
        Assert.isValidState(isValid(), assertMessage);
        ClientSession session = new ClientSession(connection, getCommandLine(command), messageFactory);
        session.setUploadingBufferSize(bufferSize);
        session.setFilename(remoteName);
        session.setListener(listener);
        try
        {
            Message response = session.receiveMessage();
            session.assertStatusOk(response);
            sendFileTime(fileModificationTime, session);
            long length = input.available();
            FileMessage fileRequest = new FileMessage(remoteName, length);
            session.assertStatusOk(session.sendRequest(fileRequest));
            session.upload(input, length);
            session.assertStatusOk(session.sendRequest(STATUS_OK));
        }
        finally
        {
            session.close();
        }
    }

    // Decodes an encoded string constant of this class
    private static String decode(String encoded)
    {
        char key[] = {'7', 'r', '6', 'L', '\031'};
        char ac[] = encoded.toCharArray();
        for (int i = 0; i < ac.length; i++) {
            ac[i] = (char)(ac[i] ^ key[i % 5]);
        }
        return new String(ac).intern();
    }

    private static String assertMessage;

    static 
    {
        assertMessage = decode("");
        command = decode("");
    }
}
