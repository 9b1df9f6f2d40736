package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MakeDirMsg;
import com.elrorio.inet.vfs.CreateDirectoryException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.util.StringTools;

public class MakeDirMessageHandler extends AbstractMessageHandler implements MakeDirMsg.Handler {

    private static final String[] messageKeys = {
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),

    };

    public MakeDirMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent pe) {
        ConnectionContext connectionContext = pe.getPayload();
        connectionContext.setAttribute(messageKeys[1], MakeDirMsg.class);
        connectionContext.bind(MakeDirMsg.class, this);
    }

    public void handle(MakeDirMsg msg) {
        RequestContext context = msg.getRequestContext();
        ResponseResult result = msg.getResult();
        validate(msg, result);
        if (result.isSuccess()) {
            makeDirectory(msg.getPath(), context, result);
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void validate(MakeDirMsg msg, ResponseResult result) {
        if (!StringTools.isValidString(msg.getPath())) {
            result.setErrorKey(messageKeys[0]);
        }
    }

    private void makeDirectory(String path, RequestContext requestContext, ResponseResult result) {
        try {
            TransferSession transferSession = getOperationContext(requestContext.getSession());
            operationService.makeDirectory(transferSession, path);
            result.setSuccessKey(messageKeys[2], path);
        } catch (CreateDirectoryException e) {
            result.setErrorKey(messageKeys[4]);
        } catch (QuotaException e) {
            result.setErrorKey(messageKeys[5]);
        } catch (Exception e) {
            result.setErrorKey(messageKeys[3]);
        }
    }

    // Prepares an encoded string for decoding.
    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // Decodes the string with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
