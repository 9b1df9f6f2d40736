package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.PermissionException;

public class AccessHandler extends AbstractRequestHandler {

    private static final MessageCodec3[] codecs;

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    static {
        codecs = new MessageCodec3[]{
                new AccessCodec(),
                new KeepAliveCodec()
        };
    }

    /**
     * Binds access requests and adds codecs.
     *
     * @param evt event
     */
    @Override
    public void handle(final RequestEvent evt) {
        final Session req = evt.getRequest();
        req.bind(AccessRequest.class, this);
        addCodecs(req, codecs);
    }

    @Override
    protected void reportSuccess(final Session req, final long id) {
        new ChannelNotice(req, id, 0, "", "").send();
    }

    @Override
    protected void reportFailure(final Session req, final long id, final Throwable e) {
        if (e instanceof PermissionException) {
            new ChannelNotice(req, id, 3, strings[1], strings[0]).send();
        } else {
            new ChannelNotice(req, id, 4, strings[2], strings[0]).send();
        }
    }

    /**
     * Decodes a masked character array into a <code>String</code>.
     *
     * @param value masked characters
     * @return <code>String</code>
     */
    private static String decode(final char[] value) {
        for (int i = 0, n = value.length; n > i; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 74;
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
    private static char[] prepare(final String value) {
        final char[] buffer = value.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x4a;
        }
        return buffer;
    }

}
