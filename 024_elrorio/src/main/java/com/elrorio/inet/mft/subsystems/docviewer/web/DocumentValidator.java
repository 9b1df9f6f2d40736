package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.subsystems.RemoteVirtualFile;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;

class DocumentValidator implements Validator {

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public void validate(WebMsg webmsg, ResponseResult responseresult) {
        boolean flag = GetDocumentViewerMessage.stopAfterFirst;

        if (webmsg instanceof ConvertDocumentMessage) {
            validate((ConvertDocumentMessage) webmsg, responseresult);
            if (!flag) {
                return;
            }
        }

        if (webmsg instanceof GetDocumentMessage) {
            validate((GetDocumentMessage) webmsg, responseresult);
            if (!flag) {
                return;
            }
        }

        if (webmsg instanceof GetDocumentViewerMessage) {
            validate((GetDocumentViewerMessage) webmsg, responseresult);
            if (!flag) {
                return;
            }
        }

        throw new IllegalArgumentException();
    }

    public void validate(GetDocumentViewerMessage getdocumentviewermessage, ResponseResult responseresult) {
        VirtualFile virtualfile = resolveFile(getdocumentviewermessage.getFilename(), getdocumentviewermessage.getConnectionContext());
        if (isRemote(virtualfile)) {
            responseresult.setErrorKey(strings[1]);
        } else if (!isValid(virtualfile)) {
            responseresult.setErrorKey(strings[2]);
        }
    }

    public void validate(GetDocumentMessage getdocumentmessage, ResponseResult responseresult) {
        if (!StringTools.isValidString(getdocumentmessage.getLogicalName())) {
            responseresult.setText(strings[0], false);
        }
    }

    public void validate(ConvertDocumentMessage convertdocumentmessage, ResponseResult responseresult) {
        if (!convertdocumentmessage.getRequestContext().isPostMethod()) {
            responseresult.setText(strings[4], false);
            return;
        }
        VirtualFile virtualfile = resolveFile(convertdocumentmessage.getFilename(), convertdocumentmessage.getConnectionContext());
        if (!isValid(virtualfile)) {
            responseresult.setText(strings[0], false);
            return;
        }
    }

    private boolean isValid(VirtualFile virtualfile) {
        return !isRemote(virtualfile) && virtualfile != null && virtualfile.exists() && !virtualfile.isDirectory();
    }

    private boolean isRemote(VirtualFile virtualfile) {
        return virtualfile instanceof RemoteVirtualFile;
    }

    private VirtualFile resolveFile(String s, ConnectionContext connectioncontext) {
        if (!StringTools.isValidString(s)) {
            return null;
        }
        try {
            return ((FileSystem) connectioncontext.getAttribute(strings[3])).resolveRoot(s);
        } catch (VfsNotFoundException vfsnotfoundexception) {
            return null;
        }
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x24;
        }
        return cs;
    }

    // Decodes an obfuscated string literal with a repeating XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = source;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 36;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(source).intern();
    }
}
