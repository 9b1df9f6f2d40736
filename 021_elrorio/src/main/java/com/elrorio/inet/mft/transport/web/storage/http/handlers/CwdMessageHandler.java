package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.DirectoryChangedEvent;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;

public class CwdMessageHandler extends AbstractMessageHandler implements CwdMsg.Handler {

    private static final String ERROR_ACCESS_DENIED;
    private static final String ERROR_IO;
    private static final String ERROR_EMPTY_DIR;

    private static final String[] lookupStrings;

    public void handle(RequestEvent event){
        Session session = event.getRequest();
        session.setOption(lookupStrings[2], CwdMsg.class);
        session.bind(CwdMsg.class, this);
        session.setOption(lookupStrings[1], CdupMsg.class);
        session.bind(CdupMsg.class, this);
    }

    public void handle(CwdMsg msg){
        Session session = msg.getSession();
        String path = msg.getPath();
        ResponseResult result = msg.getResult();

        if(StringTools.isValidString(path)){
            changeDirectory(session, path, result);
            if(breakFlag){
                result.setErrorKey(ERROR_EMPTY_DIR);
            }
        }else{
            result.setErrorKey(ERROR_EMPTY_DIR);
        }

        createListView(lookupStrings[0], msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void changeDirectory(Session session, String path, ResponseResult result){
        try{
            AccountFileSystem vfs = getVFS(session);
            VirtualFile dir = vfs.getFile(path);
            VirtualFile prevWorkingDir = vfs.getCurrentDirectory();

            checkOperationPermission(vfs, dir);
            vfs.setCurrentDirectory(dir);

            new DirectoryChangedEvent(session, getAccount(session), prevWorkingDir, dir, true).publish();
        }catch(SecurityException e){
            result.setErrorKey(ERROR_ACCESS_DENIED);
        }catch(Throwable e){
            result.setErrorKey(ERROR_IO);
        }
    }

    private void checkOperationPermission(AccountFileSystem vfs, VirtualFile file) throws VfsException {
        VirtualFile root = vfs.getFile(PathUtils.getRootPath(file.getPath()));

        if (root != null && !root.isSameAs(file) && !root.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new SecurityException();
        }
    }

    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 4);
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 35;
                    break;
                case 1:
                    chars[i] ^= 27;
                    break;
                case 2:
                    chars[i] ^= 41;
                    break;
                case 3:
                    chars[i] ^= 93;
                    break;
                default:
                    chars[i] ^= 4;
                    break;
            }
        }
        return new String(chars).intern();
    }

    static {
        ERROR_ACCESS_DENIED = xorToString(xorToChars(""));
        ERROR_IO = xorToString(xorToChars(""));
        ERROR_EMPTY_DIR = xorToString(xorToChars(""));

        lookupStrings = new String[]{ xorToString(xorToChars("")),
                                      xorToString(xorToChars("")),
                                      xorToString(xorToChars(""))
        };
    }
}
