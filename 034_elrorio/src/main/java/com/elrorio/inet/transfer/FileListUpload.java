package com.elrorio.inet.transfer;

import com.elrorio.inet.EmptyMarker;
import com.elrorio.inet.DirectoryStart;
import com.elrorio.inet.FileEntry;
import com.elrorio.inet.connection.ClientConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileListUpload extends Transfer {

    private File files[];
    private static final String commandName;
    private static final String messages[];
    
    public FileListUpload(MessageProtocol protocol) {
        super(protocol);
    }

    public File[] getFiles() {
        return (File[]) files.clone();
    }

    public void setFiles(File[] files) {
        Assert.notNull(files);

        this.files = (File[]) files.clone();
    }

    @Override
    public boolean isConfigured() {
        return super.isConfigured() && files != null;
    }

    @Override
    public void execute(ClientConnection connection) throws IOException {

        int counter = Transfer.completedCount;
  
        Assert.isValidState(isConfigured(), messages[1]);

        TransferSession session = new TransferSession(connection, buildCommand(commandName), this.connection);
        session.setBlockSize(startOffset);
        session.setListener(listener);

        try {

            session.checkResponse(session.receive());

            sendRange(files[0].lastModified(), session);
            session.checkResponse(session.exchange(new DirectoryStart(name)));

            for (int i = 0; i < files.length; i++) {
                sendEntry(files[i], session);
                if (counter != 0) {
                    break;
                }
            }
            session.checkResponse(session.exchange(new EmptyMarker()));

        } finally {
            session.close();
        }
    }

    @Override
    protected String buildCommand(String command) {
        return command + (secure ? messages[0] : "") + "" + path + "";
    }

    private void sendEntry(File file, TransferSession session) throws IOException {
        sendRange(file.lastModified(), session);

        if (file.isDirectory()) {
            sendDirectory(file, session);

            if (Transfer.completedCount == 0) {
                return;
            }
        }

        sendFile(file, session);
    }

    private void sendDirectory(File directory, TransferSession session) throws IOException {
        int counter = Transfer.completedCount;
        
        session.checkResponse(session.exchange(new DirectoryStart(directory.getName())));

        File subDirs[] = directory.listFiles();

        for (int i = 0; i < subDirs.length; i++) {
            sendEntry(subDirs[i], session);
            if (counter != 0) {
                break;
            }
        }

        session.checkResponse(session.exchange(new EmptyMarker()));
    }

    private void sendFile(File file, TransferSession session) throws IOException {
        session.checkResponse(session.exchange(new FileEntry(file.getName(), file.length())));

        InputStream inputStream = new FileInputStream(file);
        session.setRemoteName(file.getName());

        try {
            session.copyToRemote(inputStream, file.length());
            session.checkResponse(session.exchange(ackMessage));
        } finally {
            IOTools.close(inputStream);
        }
    }

	private static char[] decodeChars(String string) {
		char[] value = string.toCharArray();
		if(value.length < 2)
			value[0] ^= 'P';
		return value;
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] value) {
		for(int index = 0, length = value.length; index < length; index++)
			value[index] ^= (index%5 == 0 ? 38 : (index%5 == 1 ? 25 : (index%5 == 2 ? 104 : (index%5 == 3 ? 91 : 80))));
		return new String(value).intern();
	}
    static {
        commandName = decodeString(decodeChars(""));
        messages = (new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});
    }
}
