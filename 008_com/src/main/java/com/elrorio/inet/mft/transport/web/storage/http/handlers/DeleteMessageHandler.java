package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DeleteMsg;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.event.PermissionException;

public class DeleteMessageHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String[] messageKeys = {
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
    };

    public DeleteMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent pe) {
        ConnectionContext context = pe.getPayload();
        context.setAttribute(messageKeys[3], DeleteMsg.class);
        context.bind(DeleteMsg.class, this);
    }


    public void handle(DeleteMsg msg) {
        ConnectionContext context = msg.getOwner();
        String[] pathes = msg.getPathes();
        ResponseResult result = msg.getResult();
        if (pathes != null) {
            delete(context, pathes, result);
            if (traceEnabled) {
                result.setErrorKey(messageKeys[2]);
            }
        } else {
            result.setErrorKey(messageKeys[2]);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void delete(ConnectionContext context, String[] pathes, ResponseResult result) {
        boolean done = traceEnabled;
        try {
            TransferSession sessionContext = getOperationContext(context);
            for (int i = 0; i < pathes.length; i++) {
                delete(context, pathes[i], sessionContext, result);
                if (done) {
                    break;
                }
            }
            if (pathes.length > 1) {
                result.setSuccessKey(messageKeys[4]);
            }
        } catch (PermissionException e) {
            result.setErrorKey(messageKeys[6]);
        } catch (Exception e) {
            result.setErrorKey(messageKeys[5]);
        }
    }

    private void delete(ConnectionContext conn, String path, TransferSession sessionContext, ResponseResult result) throws Exception {
        boolean directory = operationService.resolveFile(sessionContext, path).isDirectory();
        operationService.setExecutable(sessionContext, path, true);
        result.setSuccessKey(directory ? messageKeys[1] : messageKeys[0], path);
    }

    // Prepares an encoded string for decoding.
    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    // Decodes the string with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
