package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {
    private static final String attributeName = xorDecode(toXorChars(""));

    public ProppatchMsgHandler(RemoteFileSystem operationService) {
        super(operationService);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext api = event.getPayload();
        api.setAttribute(attributeName, ProppatchMsg.class);
        api.bind(ProppatchMsg.class, this);
    }

    public void handle(ProppatchMsg msg) {
        sendError(msg.getResponse(), 501);
        msg.setHandled();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }

        return chars;
    }

    // Decodes an XOR-obfuscated string using a five-byte rotating key
    private static String xorDecode(char[] buf) {
        char[] chars = buf;

        for (int i = 0, c = chars.length; i < c; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 100;
                    break;
                case 1:
                    chars[i] ^= 36;
                    break;
                case 2:
                    chars[i] ^= 73;
                    break;
                case 3:
                    chars[i] ^= 64;
                    break;
                default:
                    chars[i] ^= 36;
                    break;
            }
        }

        return new String(chars).intern();
    }
}
