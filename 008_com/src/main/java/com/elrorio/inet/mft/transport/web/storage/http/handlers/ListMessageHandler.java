package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.servlet.view.AbstractView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class ListMessageHandler extends AbstractMessageHandler implements ListMsg.Handler {

    private static final String[] messageKeys = {
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
    };

    public ListMessageHandler(RemoteFileSystem fileSystem) {
        super(fileSystem);
    }

    public void handle(PayloadEvent pe) {
        ConnectionContext context = pe.getPayload();
        context.setAttribute(messageKeys[1], ListMsg.class);
        context.bind(ListMsg.class, this);
        context.setAttribute(messageKeys[0], RefreshMsg.class);
        context.bind(RefreshMsg.class, this);
    }

    public void handle(ListMsg msg) {
        AbstractView view = (AbstractView) createListView(msg);
        view.setExposeDeferObjects();
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    // Prepares an encoded string for decoding.
    private static char[] toObfuscatedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Decodes the string with a repeating five-value XOR key.
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
