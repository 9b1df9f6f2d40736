package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.CdupMessage;
import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Recursively uploads a set of local files and directories into a new
 * remote directory.
 */

public final class UploadDirectoryRequest extends AbstractRequest
{

    private static final String command = decodeString(prepareChars(""));

    private File[] files;

    private static final String[] strings = new String[2];

    static {
        strings[0] = decodeString(prepareChars(""));
        strings[1] = decodeString(prepareChars(""));
    }

    private static char[] prepareChars(String s) {
        char c[] = s.toCharArray();

        if (c.length < 2)
            c[0] = (char)(c[0] ^ 61);

        return c;
    }

    private static String decodeString(char c[]) {
        int length = c.length;

        for(int i = 0; length > i; i++) {
            c[i] ^= "i*;R=".charAt(i % 5);
        }

        String s = new String(c);
        return s.intern();
    }

    public UploadDirectoryRequest(MessageFactory messageFactory)
    {
        super(messageFactory);
    }

    public File[] getFiles()
    {
        return (File[])files.clone();
    }

    public void setFiles(File[] files)
    {
        Assert.notNull(files);
        this.files = (File[])files.clone();
    }

    @Override
    public boolean isValid()
    {
        return super.isValid() && files != null;
    }

    @Override
    public void execute(SshConnection connection) throws IOException
    {
        Assert.isValidState(isValid(), strings[0]);
        
        ClientSession session = new ClientSession(connection, getCommandLine(command), messageFactory);
        session.setUploadingBufferSize(bufferSize);
        session.setListener(listener);

        try
        {
            session.assertStatusOk(session.receiveMessage());
            sendFileTime(files[0].lastModified(), session);
            session.assertStatusOk(session.sendRequest(new DirectoryMessage(remoteName)));

            for (int i = 0; i < files.length; i++)
            {
                uploadEntry(files[i], session);
            }

            session.assertStatusOk(session.sendRequest(new CdupMessage()));
        }
        finally
        {
            session.close();
        }
    }

    @Override
    protected String getCommandLine(String command)
    {
        return command + (preserveTime ? strings[1] : "") + "" + remotePath + "";
    }

    private void uploadEntry(File current, ClientSession session) throws IOException
    {
        sendFileTime(current.lastModified(), session);

        if (current.isDirectory())
        {
            uploadDirectory(current, session);
        }
        else
        {
            uploadFile(current, session);
        }
    }

    private void uploadDirectory(File current, ClientSession session) throws IOException
    {
        session.assertStatusOk(session.sendRequest(new DirectoryMessage(current.getName())));
        File[] localFiles = current.listFiles();

        for (int i = 0; i < localFiles.length; i++)
        {
            uploadEntry(localFiles[i], session);
        }

        session.assertStatusOk(session.sendRequest(new CdupMessage()));
    }

    private void uploadFile(File current, ClientSession session) throws IOException
    {
        session.assertStatusOk(session.sendRequest(new FileMessage(current.getName(), current.length())));
        InputStream input = new FileInputStream(current);
        session.setFilename(current.getName());

        try
        {
            session.upload(input, input.available());
            
            // report transfer complete
            //
            session.assertStatusOk(session.sendRequest(STATUS_OK));
        }
        finally
        {
            IOTools.close(input);
        }
    }

}
