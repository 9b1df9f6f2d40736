package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.managedtransfer.ServerParameters;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ServerParametersMessage implements Message<ServerParametersMessage.Handler> {

    private ServerParameters parameters;
    private static final String text = decryptString(prepareKey(""));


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
        return text +
                parameters +
                '}';
    }


    public interface Handler extends Message.HandlerBase {
        void handle(ServerParametersMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 34;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 74 : i % 5 == 1 ? 114 : i % 5 == 2 ? 44 : i % 5 == 3 ? 126 : 34;
        }
        return new String(keyString).intern();
    }
}
