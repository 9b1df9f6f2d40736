package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.ServerParameters;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ServerParametersMessage implements Message<ServerParametersMessage.Handler> {

	private ServerParameters parameters;

    public ServerParametersMessage(ServerParameters parameters) {
        Assert.notNull(parameters);
        this.parameters = parameters;
    }

    public ServerParametersMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

	public ServerParameters getParameters() {
		return parameters;
	}

	public void setParameters(ServerParameters parameters) {
		Assert.notNull(parameters);
		this.parameters = parameters;
	}

    @Override
    public String toString() {
        return text + parameters + '}';
    }

	private static char[] toKeyedChars(String raw) {
            char[] chars = raw.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= '#';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? 't' : (i % 5 == 1) ? 'u' : (i % 5 == 2) ? 'r' : (i % 5 == 3) ? 'g' : '#';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}
	
	private static final String text = decodeText(toKeyedChars(""));

	public interface Handler extends Message.HandlerBase {
        void handle(ServerParametersMessage serverParametersMessage, ManagementConnection connection);
    }
}
