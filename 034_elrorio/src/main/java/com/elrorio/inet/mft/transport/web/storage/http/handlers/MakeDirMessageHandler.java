package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MakeDirMsg;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.MakeDirectoryEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.MakeDirectoryAccessChecker;
import com.elrorio.util.event.PermissionException;

public class MakeDirMessageHandler extends AbstractMessageHandler implements MakeDirMsg.Handler {

    private static final String ERROR_EMPTY_DIR_NAME = xorDecode(toXorChars(""));
    private static final String SUCCESS_MSG = xorDecode(toXorChars(""));
    private static final String ERROR_IO = xorDecode(toXorChars(""));
    private static final String ERROR_ACCESS_DENIED = xorDecode(toXorChars(""));

    private static final String[] makeDirKeys = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public void handle(ConnectionEvent3 anEvent) {

        // Prepare and bind the event
        Session session = anEvent.getSession();
        session.setAttribute(makeDirKeys[1], MakeDirMsg.class);
        session.bind(MakeDirMsg.class, this);
    }

    public void handle(MakeDirMsg aMsg) {

        // Perform create directory
        Session session = aMsg.getSession();
        String path = aMsg.getPath();
        ResponseResult result = aMsg.getResult();

        // Check parameters
        if (path == null || path.length() == 0) {
            result.setErrorKey(ERROR_EMPTY_DIR_NAME);

            if (stopFlag != 0) {
                makeDirectory(session, path, result);
            }
        } else {
            makeDirectory(session, path, result);
        }

        // Send list view
        createListView(makeDirKeys[0], aMsg).render(aMsg.getRequest(), aMsg.getResponse());
        aMsg.setHandled();
    }

    private void makeDirectory(Session aSession, String aPath, ResponseResult aResult) {

        // Create directory
        try {
            VirtualFile dir = getVFS(aSession).getFile(aPath);

            checkOperationPermission(aSession, dir);

            dir.createDirectory();
            aResult.setKey(SUCCESS_MSG, new String[]{dir.getPath()}, true);

            new MakeDirectoryEvent(aSession, getAccount(aSession), dir, true).fire();
        } catch (PermissionException e) {
            aResult.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable e) {
            aResult.setErrorKey(ERROR_IO);
        }
    }

    protected void checkOperationPermission(Session aSession, VirtualFile aFile) throws PermissionException {
        new MakeDirectoryAccessChecker(aSession,
                getAccount(aSession),
                aFile).check();
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x45;
        }
        return cs;
    }

    // Decodes a string obfuscated with a repeating five-value XOR key
    private static String xorDecode(char[] s) {
        for (int i = 0, l = s.length; i < l; i++) {
            s[i] = (char)(s[i] ^ (i % 5 == 0 ? 103 :
                                  i % 5 == 1 ? 93 :
                                  i % 5 == 2 ? 47 :
                                  i % 5 == 3 ? 20 :
                                  69));
        }
        return new String(s).intern();
    }
}
