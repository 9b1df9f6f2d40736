package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads a single file.
 */

public final class UploadFileRequest extends AbstractRequest
{

    private static final String command = decodeString(prepareChars(""));
    private static final String message = decodeString(prepareChars(""));

    private InputStream input;
    private File file;
    private long fileModificationTime;

    public UploadFileRequest(MessageFactory messageFactory)
    {
        super(messageFactory);
    }

    public void setFile(File file)
    {
        this.file = file;
    }
    
    public File getFile()
    {
        return file;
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

    @Override
    public boolean isValid()
    {
        return super.isValid() && input != null;
    }

    @Override
    public void execute(SshConnection connection) throws IOException
    {
        Assert.isValidState(isValid(), message);

        ClientSession session = new ClientSession(connection, getCommandLine(command), messageFactory);
        session.setUploadingBufferSize(bufferSize);
        session.setFilename(remoteName);
        session.setListener(listener);

        try
        {
            session.assertStatusOk(session.receiveMessage());
            sendFileTime(fileModificationTime, session);
            long length = getFile().length();
            session.assertStatusOk(session.sendRequest(new FileMessage(remoteName, length)));
            session.upload(input, length);

            // report transfer complete
            //
            session.assertStatusOk(session.sendRequest(STATUS_OK));
        }
        finally
        {
            session.close();
        }
    }

    private static char[] prepareChars(String s) {
        char c[] = s.toCharArray();

        if (c.length < 2)
            c[0] = (char)(c[0] ^ 37);

        return c;
    }

    private static String decodeString(char c[]) {
        int length = c.length;

        for(int i = 0; length > i; i++) {
            c[i] ^= "\u000e`{\u0012%".charAt(i % 5);
        }

        String s = new String(c);
        return s.intern();
    }

}
