package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.DeleteMsg;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.DeleteRequestEvent;
import com.elrorio.inet.vfs.FileDeletedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.PermissionException;

public class DeleteMessageHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String[] lookupStrings;

    public void handle(RequestEvent event) {
        Session session = event.getRequest();
        session.setOption(lookupStrings[4], DeleteMsg.class);
        session.bind(DeleteMsg.class, this);
    }

     /**
      * If one of the pathes is failed to delete stop deletetion
      * and do not continue with others.
      */
    public void handle(DeleteMsg msg) {
        Session session = msg.getSession();
        String[] pathes = msg.getPathes();
        ResponseResult result = msg.getResult();

        if (pathes != null) {
            delete(session, pathes, result);
            if(breakFlag){
                result.setErrorKey(lookupStrings[1]);
            }
        }else{
            result.setErrorKey(lookupStrings[1]);
        }

        createListView(lookupStrings[0], msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void delete(Session session, String[] pathes, ResponseResult result) {

        try {
            AccountFileSystem vfs = getVFS(session);
            for (int i = 0; i < pathes.length; i++) {
                delete(session, pathes[i], vfs, result);
                if(breakFlag){
                    break;
                }
            }
            if (pathes.length > 1) {
                result.setSuccessKey(lookupStrings[7]);
            }
        } catch (PermissionException e) {
            result.setErrorKey(lookupStrings[5]);
        } catch (Exception e) {
            result.setErrorKey(lookupStrings[6]);
        }
    }

    private void delete(Session session, String path, AccountFileSystem vfs, ResponseResult result)
        throws Exception {
        VirtualFile file = vfs.getFile(path);

        checkOperationPermission(session, file, vfs);

        boolean folder = file.isDirectory();
        file.delete(true);

        new FileDeletedEvent(session, getAccount(session), file, folder, true).publish();

        if (folder) {
            result.setSuccessKey(lookupStrings[3], path);
        } else {
            result.setSuccessKey(lookupStrings[2], path);
        }
    }

    private void checkOperationPermission(Session session,
                VirtualFile file, AccountFileSystem vfs) throws PermissionException {
        new DeleteRequestEvent(session, getAccount(session), file).checkPermission();

        if (file.isDirectory()
                && (vfs.getCurrentDirectory().isSameAs(file) || isFileSystemDirectory(vfs, file))) {
            throw new PermissionException("");
        }
    }

    private boolean isFileSystemDirectory(AccountFileSystem vfs, VirtualFile file) {
        VirtualFile[] roots = vfs.getRoots();

        for (int i = 0; i < roots.length; i++) {
            if (roots[i].isSameAs(file)) {
                return true;
            }
            if(breakFlag){
                break;
            }
        }
        return false;
    }

    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 24);
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 104;
                    break;
                case 1:
                    chars[i] ^= 121;
                    break;
                case 2:
                    chars[i] ^= 10;
                    break;
                case 3:
                    chars[i] ^= 89;
                    break;
                default:
                    chars[i] ^= 24;
                    break;
            }
        }
        return new String(chars).intern();
    }

    static {
        lookupStrings = new String[]{ xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars(""))
        };
    }
}
