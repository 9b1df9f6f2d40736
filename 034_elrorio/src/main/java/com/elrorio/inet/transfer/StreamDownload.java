package com.elrorio.inet.transfer;

import com.elrorio.inet.EmptyMarker2;
import com.elrorio.inet.MessagePayload;
import com.elrorio.inet.connection.ClientConnection;
import com.elrorio.inet.FileEntry;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamDownload extends Transfer {

    private OutputStream outputStream;
    private long remoteSize;
    private static final String commandName;
    private static final String[] messages;
    
    public StreamDownload(MessageProtocol connection) {
        super(connection);
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void setOutputStream(OutputStream outputStream) {
        Assert.notNull(outputStream);

        this.outputStream = outputStream;
    }

    public long getRemoteSize() {
        return remoteSize;
    }

    @Override
    public boolean isConfigured() {
        return super.isConfigured() && outputStream != null;
    }

    @Override
    public void execute(ClientConnection connection) throws IOException {
        int counter = Transfer.completedCount;
        
        Assert.isValidState(isConfigured(), messages[1]);

        TransferSession session = new TransferSession(connection, buildCommand(commandName), this.connection);
        session.setRemoteName(name);
        session.setOutputBlockSize(startOffset);
        session.setListener(listener);

        try {
            session.send(ackMessage);

            EmptyMarker2 response = session.receive();

            if (secure) {
                if (response == null || !response.getClass().equals(MessagePayload.class)) {
                    throw new IOException(messages[0]);
                }
                
                MessagePayload range = (MessagePayload) response;
                remoteSize = range.getTime();

                session.send(ackMessage);
                response = session.receive();
            }

            if (response == null || !response.getClass().equals(FileEntry.class)) {
                throw new IOException(messages[0]);
            }

            session.send(ackMessage);

            session.copyFromRemote(outputStream, ((FileEntry) response).getSize());
            session.checkResponse(session.receive());
            session.send(ackMessage);
        } finally {
            session.close();
        }
        AbstractEvent.swapPending = counter == 0 ? AbstractEvent.swapPending : AbstractEvent.swapPending ^ true;

    }
    
	private static char[] decodeChars(String string) {
		char[] value = string.toCharArray();
		if(value.length < 2)
			value[0] ^= 0x14;
		return value;
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] value) {
		for(int index = 0, length = value.length; index < length; index++)
			value[index] ^= (index%5 == 0 ? 127 : (index%5 == 1 ? 21 : (index%5 == 2 ? 118 : (index%5 == 3 ? 14 : 20))));
		return new String(value).intern();
	}
    static {
        commandName = decodeString(decodeChars(""));
        messages = (new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))});
    }
}
