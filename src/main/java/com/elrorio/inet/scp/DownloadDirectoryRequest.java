package com.elrorio.inet.scp;

import com.elrorio.inet.scp.handlers.MessageHandler;
import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.ssh.SshConnection;
import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public final class DownloadDirectoryRequest extends AbstractRequest {

    private static final String commandName = decode(prepare(""));
    private static final String[] messages = {
        decode(prepare("")),
        decode(prepare("")),
    };

    private HandlerFactory handlersFactory;
    private File localDir;

    public DownloadDirectoryRequest(MessageFactory messageFactory, HandlerFactory handlersFactory) {
        super(messageFactory);
        Assert.notNull(handlersFactory);

        this.handlersFactory = handlersFactory;
    }

    public HandlerFactory getHandlersFactory() {
        return handlersFactory;
    }

    public File getLocalDir() {
        return localDir;
    }

    public void setLocalDir(File localDir) {
        Assert.isTrue(localDir != null && localDir.exists() && localDir.isDirectory(), messages[1]);
        this.localDir = localDir;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && localDir != null;
    }

    @Override
    public void execute(SshConnection connection) throws IOException {
        boolean abort = AbstractRequest.abortFlag != 0;
        Assert.isValidState(isValid(), messages[0]);
        ClientSession clientSession = new ClientSession(connection, getCommandLine(commandName), messageFactory);
        clientSession.setCurrentDir(localDir);
        clientSession.setDownloadingBufferSize(bufferSize);
        clientSession.setListener(listener);
        try {
            Message message;
            MessageHandler handler;

            clientSession.sendMessage(STATUS_OK);
            do {
                message = clientSession.receiveMessage();
                if (message == null) {
                    break;
                }
                handler = handlersFactory.getHandler(message);
                if (handler != null) {
                    handler.handleMessage(message, clientSession);
                }
                if (abort) {
                    break;
                }
            } while (true);
        } finally {
            clientSession.close();
        }
    }

    // Restores an obfuscated string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
