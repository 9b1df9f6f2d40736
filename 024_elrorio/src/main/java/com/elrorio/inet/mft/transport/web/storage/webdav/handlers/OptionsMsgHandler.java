package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * OPTIONS request handler.
 *
 */
public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {

    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))
    };

    private static final String DAV_HEADER = decode(prepare(""));
    private static final String ALLOW_HEADER = decode(prepare(""));
    private static final String MS_AUTHOR_VIA_HEADER = decode(prepare(""));


    // ------------------------------------------------------------------------
    // Event listeners
    // ------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */

    public void handle(ItemEvent2 event) {
        // register OptionsMsg handler
        ConnectionContext context = event.getItem();
        context.setAttribute(strings[1], OptionsMsg.class);
        context.bind(OptionsMsg.class, this);
    }

    /**
     * {@inheritDoc}
     */

    public void handle(OptionsMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();

        try {
            String path = getRelativePath(request);
            VirtualFile file = resolvePath(path, message.getConnectionContext());
            response.addHeader(DAV_HEADER, strings[0]);
            response.addHeader(ALLOW_HEADER, getAllowedMethods(file));
            response.addHeader(MS_AUTHOR_VIA_HEADER, DAV_HEADER);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.setHandled();
        }
    }


    private static char[] prepare(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) (0x19 ^ (char) ca[0]);
        }
        return ca;
    }

    private static String decode(char[] ca)
    {
        char[] cb = ca;
        for (int idx = 0; idx < cb.length; idx++)
        {
            char c0 = cb[idx];
            int val;
            switch (idx % 5)
            {
                case 0:
                    val = 48;
                    break;
                case 1:
                    val = 100;
                    break;
                case 2:
                    val = 13;
                    break;
                case 3:
                    val = 37;
                    break;
                default:
                    val = 25;
            }
            cb[idx] = (char) (val ^ c0);
        }
        return (new String(cb)).intern();
    }

}
