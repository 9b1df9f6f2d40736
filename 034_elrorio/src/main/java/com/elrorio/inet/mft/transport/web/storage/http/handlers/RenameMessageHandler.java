package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;
import com.elrorio.inet.ConnectionEvent3;
import com.elrorio.inet.vfs.RenameAccessChecker;
import com.elrorio.inet.vfs.SourceEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.event.PermissionException;

public class RenameMessageHandler extends AbstractMessageHandler implements RenameMsg.Handler {

    private static final String ERROR_EMPTY_FILENAME = xorDecode(toXorChars(""));
    private static final String ERROR_ACCESS_DENIED  = xorDecode(toXorChars(""));
    private static final String SUCCESS_MSG          = xorDecode(toXorChars(""));
    private static final String ERROR_IO             = xorDecode(toXorChars(""));
    
    private static final String[] renameKeys = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public void handle(ConnectionEvent3 anEvent) {

        // Prepare and bind rename event
        Session session = anEvent.getSession();
        session.setAttribute(renameKeys[1], RenameMsg.class);
        session.bind(RenameMsg.class, this);
    }

    public void handle(RenameMsg aMsg) {

        // Perform rename
        Session session = aMsg.getSession();
        String source = aMsg.getSource();
        String destination = aMsg.getDestination();
        ResponseResult result = aMsg.getResult();

        // Check parameters
        if (source == null ||
                destination == null) {
            result.setErrorKey(ERROR_EMPTY_FILENAME);

            if (stopFlag != 0) {
                rename(session, source, destination, result);
            }
        } else {
            rename(session, source, destination, result);
        }

        // Send list view
        createListView(renameKeys[0], aMsg).render(aMsg.getRequest(), aMsg.getResponse());
        aMsg.setHandled();
    }

    private void rename(Session aSession, String aSource, String aDestination, ResponseResult aResult) {

        // Perform rename and set result message
        try {
            FileSystem vfs = getVFS(aSession);
            VirtualFile source = vfs.getFile(aSource);
            VirtualFile destination = vfs.getFile(aDestination);

            checkOperationPermission(aSession, source, destination);

            source.rename(destination);

            aResult.setSuccessKey(SUCCESS_MSG, new String[]{aSource, aDestination});

            new SourceEvent(aSession, getAccount(aSession), source, destination, true).fire();
        } catch (PermissionException e) {
            aResult.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Exception e) {
            aResult.setErrorKey(ERROR_IO);
        }
    }

    protected void checkOperationPermission(Session aSession, VirtualFile aSource, VirtualFile aDestination) throws PermissionException {
        new RenameAccessChecker(aSession,
                getAccount(aSession),
                aSource,
                aDestination).validate();
    }

	private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x19;
        }
        return cs;
    }

    // Decodes a string obfuscated with a repeating five-value XOR key
    private static String xorDecode(char[] s) {
        for (int i = 0, l = s.length; i < l; i++) {
            s[i] = (char)(s[i] ^ (i % 5 == 0 ? 22 :
                                  i % 5 == 1 ? 113 :
                                  i % 5 == 2 ? 114 :
                                  i % 5 == 3 ? 3 :
                                  25));
        }
        return new String(s).intern();
    }
}
