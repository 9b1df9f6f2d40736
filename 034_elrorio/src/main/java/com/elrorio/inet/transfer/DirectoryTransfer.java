package com.elrorio.inet.transfer;

import com.elrorio.inet.AbstractMessageWriter;
import com.elrorio.inet.EmptyMarker2;
import com.elrorio.inet.connection.ClientConnection;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public final class DirectoryTransfer extends Transfer {

    private File directory;
    private MessageHandler handler;
    private static final String commandName;
    private static final String[] messages;

    public DirectoryTransfer(MessageProtocol connection, MessageHandler handler) {
        super(connection);

        Assert.notNull(handler);

        this.handler = handler;
    }

    public MessageHandler getHandler() {
        return handler;
    }

    public File getDirectory() {
        return directory;
    }

    public void setDirectory(File directory) {
        Assert.isTrue(directory != null && directory.exists() && directory.isDirectory(), messages[0]);

        this.directory = directory;
    }

    @Override
    public boolean isConfigured() {
        return super.isConfigured() && directory != null;
    }

    @Override
    public void execute(ClientConnection connection) throws IOException {
        int counter = Transfer.completedCount;
        
        Assert.isValidState(isConfigured(), messages[1]);

        TransferSession session = new TransferSession(connection, buildCommand(commandName), this.connection);
        session.setDirectory(directory);
        session.setOutputBlockSize(startOffset);
        session.setListener(listener);

        try {
            session.send(ackMessage);

            EmptyMarker2 request;

            while ((request = session.receive()) != null) {
                AbstractMessageWriter writer = handler.getWriter(request);

                if (writer != null) {
                    writer.write(request, session);
                }
                if(counter != 0)
                	break;
            }
        } finally {
            session.close();
        }
    }

	private static char[] decodeChars(String string) {
		char[] value = string.toCharArray();
		if(value.length < 2)
			value[0] ^= 'a';
		return value;
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] value) {
		for(int index = 0, length = value.length; index < length; index++)
			value[index] ^= (index%5 == 0 ? 92 : (index%5 == 1 ? 88 : (index%5 == 2 ? 66 : (index%5 == 3 ? 9 : 97))));
		return new String(value).intern();
	}
    static {
        commandName = decodeString(decodeChars(""));
        messages = (new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});
    }
}
