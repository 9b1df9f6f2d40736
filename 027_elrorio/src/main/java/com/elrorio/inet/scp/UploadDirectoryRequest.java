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

public final class UploadDirectoryRequest extends AbstractRequest
{

	private File[] files;
	private static final String uploadCommand = xorDecode(toCharBuffer(""));
	private static final String[] decodedStrings = new String[] {
		xorDecode(toCharBuffer("")),
		xorDecode(toCharBuffer(""))
	};

    /**
     * Creates new <code>UploadDirectoryRequest</code> instance.
     */
    public UploadDirectoryRequest(MessageFactory messageFactory)
    {
        super(messageFactory);
    }

    /**
     * Returns an array of files to be uploaded.
     * @return an array of files to be uploaded
     */
    public File[] getFiles() {
        return (File[])files.clone();
    }

    /**
     * Sets an array of files to be uploaded.
     * @param files an array of files to be uploaded
     */
    public void setFiles(File[] files)
    {
        Assert.notNull(files);

        this.files = (File[])files.clone();
    }

    /**
     * Checks if the request is valid.
     * @return a boolean
     */
    public boolean isValid() {
        return super.isValid() && files != null;
    }

    /**
     * Executes the request using the connection.
     * @param connection connection to execute the request
     * @exception IOException on I/O error
     */
    public void execute(SshConnection connection)
            throws IOException
    {
		int local = AbstractRequest.abortFlag;
        Assert.isValidState(isValid(), decodedStrings[0]);

        ClientSession session =
                new ClientSession(connection, getCommandLine(uploadCommand), messageFactory);
        session.setUploadingBufferSize(bufferSize);
        session.setListener(listener);
        try {
            session.assertStatusOk(
                    session.receiveMessage());
            sendFileTime(files[0].lastModified(), session);
            session.assertStatusOk(
                    session.sendRequest(
                            new DirectoryMessage(remoteName)));

            for (int i = 0; i < files.length; i++) {
                uploadEntry(files[i], session);
                if (local != 0) {
                	break;
                }
            }
            
            session.assertStatusOk(
                    session.sendRequest(
                            new CdupMessage()));
        } finally {
            session.close();
        }
    }

    /**
     * Returns a command line with the specified remote command included.
     * @param command remote command string
     * @return a command line with the specified remote command included
     */
    protected String getCommandLine(String command) {
        return (command + (preserveTime ? decodedStrings[1] : "")) + "" + remotePath + "";
    }

    private void uploadEntry(File file, ClientSession session)
            throws IOException
    {
        sendFileTime(file.lastModified(), session);
        if (file.isDirectory()) {
            uploadDirectory(file, session);
			if (abortFlag == 0) {
				return;
			}
        }
        uploadFile(file, session);
    }

    private void uploadDirectory(File directory, ClientSession session)
            throws IOException
    {
		int local = AbstractRequest.abortFlag;
        session.assertStatusOk(
                session.sendRequest(
                        new DirectoryMessage(directory.getName())));
        File[] files = directory.listFiles();
        for (int i = 0; i < files.length; i++) {
			uploadEntry(files[i], session);
            if (local != 0) {
            	break;
            }
        }
        session.assertStatusOk(
                session.sendRequest(
                        new CdupMessage()));
    }

    private void uploadFile(File file, ClientSession session)
            throws IOException
    {
        session.assertStatusOk(
                session.sendRequest(
                        new FileMessage(file.getName(), file.length())));

        FileInputStream input = new FileInputStream(file);
        session.setFilename(file.getName());
        try {
            session.upload(input, input.available());
            session.assertStatusOk(
                    session.sendRequest(STATUS_OK));
        } finally {
            IOTools.close(input);
        }
    }

	private static char[] toCharBuffer(String string) {
		char[] data = string.toCharArray();
		if (data.length < 2)
			data[0] ^= '\b';
		return data;
	}

	private static String xorDecode(char[] data) {
		for (int i = 0, l = data.length; i < l; i++)
			switch (i % 5) {
			case 0:
				data[i] ^= 24;
				break;
			case 1:
				data[i] ^= 'i';
				break;
			case 2:
				data[i] ^= 'i';
				break;
			case 3:
				data[i] ^= ']';
				break;
			default:
				data[i] ^= '\b';
				break;
			}
		return new String(data).intern();
	}

}
