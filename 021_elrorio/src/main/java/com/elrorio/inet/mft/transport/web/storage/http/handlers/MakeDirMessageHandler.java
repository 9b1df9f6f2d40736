package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MakeDirMsg;
import com.elrorio.inet.vfs.AccountFileSystem;
import com.elrorio.inet.vfs.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.MakeDirRequestEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.PermissionException;

public class MakeDirMessageHandler extends AbstractMessageHandler implements MakeDirMsg.Handler {

    private static final String SUCCESS_MSG;
    private static final String ERROR_ACCESS_DENIED;
    private static final String ERROR_EMPTY_DIR_NAME;
    private static final String ERROR_IO;

    private static final String[] lookupStrings;

    public void handle(RequestEvent event){
        Session session = event.getRequest();
        session.setOption(lookupStrings[0], MakeDirMsg.class);
        session.bind(MakeDirMsg.class, this);
    }

    public void handle(MakeDirMsg msg){
        Session session = msg.getSession();
        String path = msg.getPath();
        ResponseResult result = msg.getResult();

        if(path == null || path.length() == 0){
           result.setErrorKey(ERROR_EMPTY_DIR_NAME);
           if(breakFlag){
               makeDirectory(session, path, result);
            }
        }else{
            makeDirectory(session, path, result);
        }

        createListView(lookupStrings[1], msg).render(msg.getRequest(), msg.getResponse());

        msg.setHandled();
    }

    private void makeDirectory(Session session, String path, ResponseResult result){
        try{
            AccountFileSystem vfs = getVFS(session);
            VirtualFile file = vfs.getFile(path);

            checkOperationPermission(session, file);
            file.createDirectory();

            result.setKey(SUCCESS_MSG, new String[]{file.getPath()}, true);
            new DirectoryCreatedEvent(session, getAccount(session), file, true).publish();

        }catch(PermissionException e){
            result.setErrorKey(ERROR_ACCESS_DENIED);
        }catch(Throwable e){
            result.setErrorKey(ERROR_IO);
        }
    }

    protected void checkOperationPermission(Session session, VirtualFile file) throws PermissionException {
        new MakeDirRequestEvent(session, getAccount(session), file).checkPermission();
    }

    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 55);
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 52;
                    break;
                case 1:
                    chars[i] ^= 51;
                    break;
                case 2:
                    chars[i] ^= 71;
                    break;
                case 3:
                    chars[i] ^= 11;
                    break;
                default:
                    chars[i] ^= 55;
                    break;
            }
        }
        return new String(chars).intern();
    }

    static {
        ERROR_IO = xorToString(xorToChars(""));
        ERROR_EMPTY_DIR_NAME = xorToString(xorToChars(""));
        SUCCESS_MSG = xorToString(xorToChars(""));
        ERROR_ACCESS_DENIED = xorToString(xorToChars(""));

        lookupStrings = new String[]{ xorToString(xorToChars("")),
                                      xorToString(xorToChars(""))
        };
    }
}
