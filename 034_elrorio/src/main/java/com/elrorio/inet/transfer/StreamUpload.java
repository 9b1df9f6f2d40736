package com.elrorio.inet.transfer;

import com.elrorio.inet.FileEntry;
import com.elrorio.inet.connection.ClientConnection;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUpload extends Transfer {

    private InputStream inputStream;
    private long resumeOffset;
    private static final String commandName;
    private static final String stateMessage;

    public StreamUpload(MessageProtocol protocol) {
        super(protocol);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputstream) {
        inputStream = inputstream;
    }

    public long getResumeOffset() {
        return resumeOffset;
    }

    public void setResumeOffset(long resumeOffset) {
        this.resumeOffset = resumeOffset;
    }

    @Override
    public boolean isConfigured() {
        return super.isConfigured() && inputStream != null;
    }

    @Override
    public void execute(ClientConnection connection) throws IOException {
    	int counter = Transfer.completedCount;
    	
        Assert.isValidState(isConfigured(), stateMessage);

        TransferSession session = new TransferSession(connection, buildCommand(commandName), this.connection);
        session.setBlockSize(startOffset);
        session.setRemoteName(name);
        session.setListener(listener);

        try {
            session.checkResponse(session.receive());

            sendRange(resumeOffset, session);

            long available = inputStream.available();
            session.checkResponse(session.exchange(new FileEntry(name, available)));
            session.copyToRemote(inputStream, available);

            session.checkResponse(session.exchange(ackMessage));
        } finally {
            session.close();
        }
        Transfer.completedCount = AbstractEvent.swapPending ? (counter == 0 ? 1 : counter + 1) : counter;

    }

	private static char[] decodeChars(String string) {
		char[] value = string.toCharArray();
		if(value.length < 2)
			value[0] ^= '?';
		return value;
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(char[] value) {
		for(int index = 0, length = value.length; index < length; index++)
			value[index] ^= (index%5 == 0 ? 19 : (index%5 == 1 ? 16 : (index%5 == 2 ? 6 : (index%5 == 3 ? 49 : 63))));
		return new String(value).intern();
	}
    static {
        commandName = decodeString(decodeChars(""));
        stateMessage = decodeString(decodeChars(""));
    }
}
