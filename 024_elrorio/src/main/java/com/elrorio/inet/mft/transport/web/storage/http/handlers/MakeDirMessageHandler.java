/*
 * Handles a MakeDirMsg. It validates the path, resolves it against the file-system root, calls the
 * file operation, records a success key with the resolved path and fires a DeleteEvent. The list
 * view is rendered whatever the outcome, and any failure becomes an error key in ResponseResult.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MakeDirMsg;
import com.elrorio.inet.vfs.DeleteEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;

public class MakeDirMessageHandler extends AbstractMessageHandler implements
        MakeDirMsg.Handler {

    /**
     * Key 0 is the attribute name, 1 the missing-path error, 2 the general failure key and 3 the
     * success key.
     */
    private static final String[] messageKeys = {decodeString(
            encodeChars("")), decodeString(encodeChars(
            "")), decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

 /**
     * {@inheritDoc}
     */
    public void handle(ItemEvent2 evt) {
        ConnectionContext context = evt.getItem();
        context.setAttribute(messageKeys[0], MakeDirMsg.class);
        context.bind(MakeDirMsg.class, this);
    }

    /**
     * {@inheritDoc}
     */
    public void handle(MakeDirMsg msg) {
        ResponseResult result = msg.getResult();

        // validate can only set an error, and the file call runs only while the result still
        // reports success.
        validate(msg, result);
        if (result.isSuccess())
            makeDirectory(msg.getContext(), msg.getPath(), result);

        createListView(msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void validate(MakeDirMsg msg, ResponseResult result) {
        if (!StringTools.isValidString(msg.getPath()))
            result.setErrorKey(messageKeys[1]);
    }

    private void makeDirectory(ConnectionContext context, String path,
                               ResponseResult result) {
        // Catching Throwable turns even Errors from resolving or from the file call into
        // messageKeys[2], so the list view below is still rendered.
        try {
            VirtualFile file = getVFS(context).resolveRoot(path);

            file.delete();
            // The key carries file.getPath(), the resolved path, rather than the raw request
            // string.
            result.setSuccessKey(messageKeys[3], file.getPath());

            new DeleteEvent(context, getAccount(context), file, true).fire();
        }
        catch (Throwable e) {
            result.setErrorKey(messageKeys[2]);
        }
    }

  private static char[] encodeChars(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 'd';
        }
        return cs;
    }

    // Removes the positional XOR mask from a string table entry.
    private static String decodeString(char[] cs) {
        for (int i = 0, length = cs.length; i < length; ++i) {
            // The mask character is selected by index modulo 5.
            cs[i] ^= (i % 5 == 0 ? ',' : i %5 ==1 ? 0x007f : i % 5 == 2 ? 0x000e : i % 5 == 3 ? 0x000e : 'd');
        }
        return new String(cs).intern();
    }
}
