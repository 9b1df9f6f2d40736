package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MoveMsg;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualPaths;

public class MoveMessageHandler extends AbstractMessageHandler implements MoveMsg.Handler {

    private static final String[] messageKeys = {
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
    };

    public MoveMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent pe) {
        ConnectionContext context = pe.getPayload();
        context.setAttribute(messageKeys[4], MoveMsg.class);
        context.bind(MoveMsg.class, this);
    }

    public void handle(MoveMsg msg) {
        if (msg.isValid(new StorageValidator())) {
            move(msg.getSources(), msg.getDestination(), getOperationContext(msg.getOwner()), msg.getResult());
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void move(String[] sources,
                      String destination,
                      TransferSession sessionContext,
                      ResponseResult result) {
        boolean done = traceEnabled;
        try {
            for (String source : sources) {
                String name = destination + "" + VirtualPaths.getBaseName(source);
                operationService.renameFile(sessionContext, source, name);
                if (done) {
                    break;
                }
            }
            successMessage(sources, destination, sessionContext, result);
        } catch (QuotaException e) {
            result.setErrorKey(messageKeys[1]);
        } catch (Exception e) {
            result.setErrorKey(messageKeys[0]);
        }
    }

    private void successMessage(String[] sources,
                                String destination,
                                TransferSession sessionContext,
                                ResponseResult result) throws VfsException {
        if (sources.length == 1) {
            result.setSuccessKey(messageKeys[2], sources[0], displayName(sessionContext, destination));
            if (!traceEnabled)
                return;
        }
        result.setSuccessKey(messageKeys[3], displayName(sessionContext, destination));
    }

    private String displayName(TransferSession sessionContext, String destination) throws VfsException {
        String displayName = operationService.resolveFile(sessionContext, destination).getPath();
        return VirtualPaths.isEmptyOrRoot(displayName) ? "" : displayName;
    }

    // Prepares an encoded string for decoding.
    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    // Decodes the string with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
