package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.StringTools;

public class RenameMessageHandler extends AbstractMessageHandler implements RenameMsg.Handler {

    private static final String[] messageKeys = {
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
    };

    public RenameMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent pe) {
        ConnectionContext context = pe.getPayload();
        context.setAttribute(messageKeys[4], RenameMsg.class);
        context.bind(RenameMsg.class, this);
    }

    public void handle(RenameMsg msg) {
        RequestContext context = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        validate(msg, result);
        if (result.isSuccess()) {
            rename(msg.getSource(), msg.getTarget(), context, result);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void validate(RenameMsg msg, ResponseResult result) {
        if (!StringTools.isValidString(msg.getSource()) || !StringTools.isValidString(msg.getTarget())) {
            result.setErrorKey(messageKeys[3]);
        }
    }

    private void rename(String source, String target, RequestContext requestContext, ResponseResult result) {
        try {
            TransferSession sessionContext = getOperationContext(requestContext.getSession());
            operationService.renameFile(sessionContext, source, target);
            result.setSuccessKey(messageKeys[2], source, target);
        } catch (QuotaException e) {
            result.setErrorKey(messageKeys[0]);
        } catch (Exception e) {
            result.setErrorKey(messageKeys[1]);
        }
    }

    // Prepares an encoded string for decoding.
    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // Decodes the string with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
