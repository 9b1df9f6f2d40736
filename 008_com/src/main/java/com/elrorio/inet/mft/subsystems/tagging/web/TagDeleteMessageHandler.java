package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.MessageProcessor;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.storage.http.handlers.AbstractMessageHandler;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.util.event.AbstractEvent;

public class TagDeleteMessageHandler extends AbstractMessageHandler implements TagDeleteEventHandler {

    private static final String[] messageKeys = {
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars("")),
            decodeChars(toObfuscatedChars(""))
    };

    public TagDeleteMessageHandler(RemoteFileSystem _remoteFileSystem) {
        super(_remoteFileSystem);
    }

    public void handle(PayloadEvent _event) {
        MessageProcessor processor = _event.getPayload();
        processor.setAttribute(messageKeys[2], TagDeleteMsg.class);
        processor.bind(TagDeleteMsg.class, this);
    }

    public void handleDelete(TagDeleteMsg _msg) {
        int counter = TagCloud.counter;
        TagTokenizer tagTokenizer = new DefaultTagTokenizer();
        String delMessage = String.format(messageKeys[1] + tagTokenizer.join(_msg.getKeywords()));
        new InternalResourceView(messageKeys[0] + delMessage).render(_msg.getRequest(), _msg.getResponse());
        _msg.setHandled();
        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    private static char[] toObfuscatedChars(String _string) {
        char[] chars = _string.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x62);
        return chars;
    }

    private static String decodeChars(char[] _chars) {
        char[] result = _chars;
        for (int i = 0, max = result.length; i < max; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 125 :
                    i % 5 == 1 ? 10 :
                            i % 5 == 2 ? 119 :
                                    i % 5 == 3 ? 111 : 98));
        }
        return new String(result).intern();
    }
}
