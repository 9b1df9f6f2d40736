package com.elrorio.inet.scp;

import com.elrorio.inet.scp.messages.CdupMessage;
import com.elrorio.inet.scp.messages.DirectoryMessage;
import com.elrorio.inet.scp.messages.FileMessage;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.j;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class UploadDirectoryRequest extends AbstractRequest
{
    private static final String command;
    private File files[];

    public UploadDirectoryRequest(MessageFactory messageFactory)
    {
        super(messageFactory);
    }

    public File[] getFiles()
    {
        return (File[])files.clone();
    }

    public void setFiles(File files[])
    {
        Assert.notNull(files);
        this.files = (File[])files.clone();
    }

    public boolean isValid()
    {
        return super.isValid() && files != null;
    }

    public void execute(SshConnection connection)
        throws IOException
    {
        Assert.isValidState(isValid(), assertMessage);
        ClientSession session = new ClientSession(connection, getCommandLine(command), messageFactory);
        session.setUploadingBufferSize(bufferSize);
        session.setListener(listener);
        try
        {
            Message response = session.receiveMessage();
            session.assertStatusOk(response);
            sendFileTime(files[0].lastModified(), session);
            DirectoryMessage directoryRequest = new DirectoryMessage(remoteName);
            session.assertStatusOk(session.sendRequest(directoryRequest));
            for (int i = 0; i < files.length; i++) {
                uploadEntry(files[i], session);
            }

        }
        catch (Throwable throwable)
        {
            session.close();
            throw throwable;
        }
        session.close();
    }

    private void uploadEntry(File file, ClientSession session)
        throws IOException
    {
        sendFileTime(file.lastModified(), session);
        if (file.isDirectory()) {
            uploadDirectory(file, session);
        } else {
            uploadFile(file, session);
        }
    }

    private void uploadDirectory(File file, ClientSession session)
        throws IOException
    {
        DirectoryMessage directoryRequest = new DirectoryMessage(file.getName());
        session.assertStatusOk(session.sendRequest(directoryRequest));
        File files[] = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            uploadEntry(files[i], session);
        }

        CdupMessage parentDirectoryRequest = new CdupMessage();
        session.assertStatusOk(session.sendRequest(parentDirectoryRequest));
    }

    private void uploadFile(File file, ClientSession session)
        throws IOException
    {
        FileMessage fileRequest = new FileMessage(file.getName(), file.length());
        session.assertStatusOk(session.sendRequest(fileRequest));
        InputStream input = new FileInputStream(file);
        session.setFilename(file.getName());
        try
        {
            session.upload(input, input.available());
            Message response = session.sendRequest(STATUS_OK);
            session.assertStatusOk(response);
        }
        finally
        {
            j.a(input);
        }
    }

    // Decodes an encoded string constant of this class
    private static String decode(String encoded)
    {
        char key[] = {'v', 's', '|', 'x', '?'};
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
