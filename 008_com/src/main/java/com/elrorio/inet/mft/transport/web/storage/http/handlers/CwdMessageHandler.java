package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualPaths;

public class CwdMessageHandler extends AbstractMessageHandler implements CdupMsg.Handler, CwdMsg.Handler {

    private static final String[] messageKeys = {
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
    };

    public CwdMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent pe) {
        ConnectionContext context = pe.getPayload();
        context.setAttribute(messageKeys[3], CwdMsg.class);
        context.bind(CwdMsg.class, this);
        context.setAttribute(messageKeys[4], CdupMsg.class);
        context.bind(CdupMsg.class, this);
    }

    public void handle(CdupMsg msg) {
        changeDirectory(VirtualPaths.parentDir(), getOperationContext(msg.getOwner()), msg.getResult());
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    public void handle(CwdMsg msg) {
        if (msg.isValid(new StorageValidator())) {
            changeDirectory(msg.getPath(), getOperationContext(msg.getOwner()), msg.getResult());
        }
        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void changeDirectory(String dir, TransferSession context, ResponseResult result) {
        try {
            operationService.createFile(context, dir);
        } catch (AccessDeniedException e) {
            result.setErrorKey(messageKeys[0]);
        } catch (QuotaException e) {
            result.setErrorKey(messageKeys[2]);
        } catch (Throwable e) {
            result.setErrorKey(messageKeys[1]);
        }
    }

    // Prepares an encoded string for decoding.
    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6d;
        }
        return chars;
    }

    // Decodes the string with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
