package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MakeDirMsg;
import com.elrorio.inet.vfs.AccessRights;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.MakeDirEvent;
import com.elrorio.util.StringTools;

public class MakeDirMessageHandler extends AbstractMessageHandler implements MakeDirMsg.Handler {

    private static final String[] messages = {decryptString(xorChars("")),
      decryptString(xorChars("")), decryptString(xorChars("")),
      decryptString(xorChars("")) };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.setAttribute(messages[1], MakeDirMsg.class);
        session.bind(MakeDirMsg.class, this);
    }

    public void handle(MakeDirMsg message) {
        ResponseResult result = message.getResult();
        validate(message, result);
        if (result.isSuccess()) {
            makeDirectory(message.getSession(), message.getPath(), result);
        }
        createListView(message).render(message.getRequest(), message.getResponse());
        message.setHandled();
    }

    private void validate(MakeDirMsg message, ResponseResult result) {
        if (!StringTools.isValidString(message.getPath())) {
            result.setErrorKey(messages[0]);
        }
    }

    private void makeDirectory(FtpSession session, String path, ResponseResult result) {
        try {
            AccessRights vfs = getVFS(session);
            VirtualFile vf = vfs.getFile(path);
            vf.makeDirectory();
            result.setSuccessKey(messages[2], vf.getPath());
            new MakeDirEvent(session, getAccount(session), vf, true).fire();
        } catch(Throwable e) {
            result.setErrorKey(messages[3]);
        }
    }

    private static char[] xorChars(String word) {
        char[] chars = word.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 20);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String decryptString(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 38;
                break;
            case 1:
                key = 34;
                break;
            case 2:
                key = 101;
                break;
            case 3:
                key = 110;
                break;
            default:
                key = 20;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
