package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

public class ErrorHandler extends AbstractSessionHandler {

    private static final MessageCodec3[] codecs;

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    static {
        codecs = new MessageCodec3[]{
                new BinaryCodec(),
                new KeepAliveCodec()
        };
    }

    @Override
    public void handle(final RequestEvent evt) {
        final Session req = evt.getRequest();
        req.bind(HandleRequest.class, this);
        addCodecs(req, codecs);
    }

    @Override
    protected void reportSuccess(final Session req, final long id) {
        new ChannelNotice(req, id, 0, "", "").send();
    }

    @Override
    protected void reportFailure(final Session req, final long id, final Throwable e) {
        if (e instanceof HandleException) {
            new ChannelNotice(req, id, 3, strings[2], strings[1]).send();
        } else {
            new ChannelNotice(req, id, 4, strings[0], strings[1]).send();
        }
    }

    /**
     * Decodes a masked character array into a <code>String</code>.
     *
     * @param value masked characters
     * @return <code>String</code>
     */
    private static String decode(char[] value) {
        for (int i = 0, n = value.length; n > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 52;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }

    /**
     * Converts a <code>String</code> to characters, unmasking a single-character value.
     *
     * @param value <code>String</code> to convert
     * @return characters
     */
    private static char[] prepare(String value) {
        char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] = (char) (buffer[0] ^ 0x34);
        }
        return buffer;
    }

}
