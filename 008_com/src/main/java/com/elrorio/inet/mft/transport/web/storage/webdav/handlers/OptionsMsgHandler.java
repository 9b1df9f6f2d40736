package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the HTTP "OPTIONS" command.
 * <p/>
 */
public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {
    private static final String DAV_HEADER;


    private static final String ALLOW_HEADER;

    private static final String MS_AUTHOR_VIA_HEADER;

    private static final String[] lookupStrings;

    static {
        String[] ss = new String[2];
        DAV_HEADER = xorDecode(toXorChars(""));
        MS_AUTHOR_VIA_HEADER = xorDecode(toXorChars(""));
        ALLOW_HEADER = xorDecode(toXorChars(""));
        ss[0] = xorDecode(toXorChars(""));
        ss[1] = xorDecode(toXorChars(""));
        lookupStrings = ss;
    }

    /**
     * Constructs a new handler operating on a connected <code>TransferSession</code>
     *
     * @param remoteFileSystem  remote file system to be accessed
     */
    public OptionsMsgHandler(RemoteFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    /**
     * Binds to the current connection to listen for <code>OptionsMsg</code> messages.
     *
     * @param evt on connection
     */
    public void handle(PayloadEvent evt) {
        ConnectionContext ctx = evt.getPayload();

        ctx.setAttribute(lookupStrings[0], OptionsMsg.class);
        ctx.bind(OptionsMsg.class, this);
    }

    /**
     * Handles an <code>OptionsMsg</code>.
     *
     * @param optionsMsg an <code>OptionsMsg</code> to be handled.
     */
    public void handle(OptionsMsg optionsMsg) {
        HttpServletRequest request = optionsMsg.getRequest();
        HttpServletResponse response = optionsMsg.getResponse();

        try {
            String path = getRelativePath(request);
            TransferSession session =getOperationContext(optionsMsg.getOwner());
            VirtualFile resource = operationService.getFile(session, path);

            response.addHeader(DAV_HEADER, lookupStrings[1]);
            response.addHeader(ALLOW_HEADER, getAllowedMethods(resource));
            response.addHeader(MS_AUTHOR_VIA_HEADER, DAV_HEADER);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            optionsMsg.setHandled();
        }
    }

    private static char[] toXorChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] decoded = chars;
        for (int i = 0, limit = decoded.length; i < limit; i++) {
            char q = decoded[i];
            int b = 0;
            int n = i % 5;
            switch (n) {
                case 0:
                    b = 57;
                    break;
                case 1:
                    b = 70;
                    break;
                case 2:
                    b = 82;
                    break;
                case 3:
                    b = 63;
                    break;
                default:
                    b = 113;
                    break;
            }
            q ^= b;
            decoded[i] = q;
        }
        return new String(decoded).intern();
    }
}
