package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.DownloadView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DownloadMsg;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.UserQuotaException;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;

import java.io.InputStream;

public class DownloadMessageHandler extends AbstractMessageHandler implements DownloadMsg.Handler {

    private static final String[] messageKeys = {
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
    };

    public DownloadMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent pe) {
        ConnectionContext context = pe.getPayload();
        context.setAttribute(messageKeys[4], DownloadMsg.class);
        context.bind(DownloadMsg.class, this);
    }

    public void handle(DownloadMsg msg) {
        ResponseResult result = msg.getResult();
        View view;
        if (!StringTools.isValidString(msg.getPath())) {
            result.setErrorKey(messageKeys[3]);
            view = createListView(msg);
            if (traceEnabled) {
                view = createDownloadView(msg);
            }
        } else {
            view = createDownloadView(msg);
        }
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private View createDownloadView(DownloadMsg msg) {
        ResponseResult result = msg.getResult();
        try {
            TransferSession operationContext = getOperationContext(msg.getOwner());
            VirtualFile resolvedFile = operationService.resolveFile(operationContext, msg.getPath());
            InputStream stream = operationService.openFileReadStream(operationContext, resolvedFile, 0L);
            return new DownloadView(resolvedFile.getName(),
                    resolvedFile.getSize(),
                    stream,
                    operationContext,
                    new DownloadListener(operationService, operationContext, resolvedFile));
        } catch (UserQuotaException e) {
            result.setErrorKey(messageKeys[2]);
        } catch (QuotaException e) {
            result.setErrorKey(messageKeys[0]);
        } catch (VfsException e) {
            result.setErrorKey(messageKeys[1]);
        }
        return createListView(msg);
    }

    // Prepares an encoded string for decoding.
    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Decodes the string with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 89;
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
