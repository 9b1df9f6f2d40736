package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.resources.RemoteFile;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VirtualFileNotFoundException;
import com.elrorio.util.StringTools;

class DocumentValidator implements Validator {

    private static final String[] messages = new String[] {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")) 
    };

    public void validate(WebMsg msg, ResponseResult result) {
        int flag = GetDocumentViewerMessage.controlFlag;
        if (msg instanceof ConvertDocumentMessage) {
            validate((ConvertDocumentMessage) msg, result);
            if (flag == 0) {
                return;
            }
        }

        if (msg instanceof GetDocumentMessage) {
            validate((GetDocumentMessage) msg, result);
            if (flag == 0) {
                return;
            }
        }

        if (msg instanceof GetDocumentViewerMessage) {
            validate((GetDocumentViewerMessage) msg, result);
            if (flag == 0) {
                return;
            }
        }

        throw new IllegalArgumentException();
    }

    public void validate(GetDocumentViewerMessage msg, ResponseResult result) {
        VfsFile file = resolveFile(msg.getFilename(), msg.getConnection());

        if (isRemote(file)) {
            result.setErrorKey(messages[1]);
        } else if (!isValid(file)) {
            result.setErrorKey(messages[0]);
        }
    }

    public void validate(GetDocumentMessage msg, ResponseResult result) {
        if (!StringTools.isValidString(msg.getLogicalName())) {
            result.setText(messages[2], false);
        }
    }

    public void validate(ConvertDocumentMessage msg, ResponseResult result) {
        if (!msg.getRequestContext().isPostMethod()) {
            result.setText(messages[3], false);
        } else if (!isValid(resolveFile(msg.getFilename(), msg.getConnection()))) {
            result.setText(messages[2], false);
        }
    }

    private boolean isValid(VfsFile file) {
        return !isRemote(file) && file != null && file.exists() && !file.isDirectory();
    }

    private boolean isRemote(VfsFile file) {
        return file instanceof RemoteFile;
    }

    private VfsFile resolveFile(String filename, Session connection) {
        if (!StringTools.isValidString(filename)) {
            return null;
        }

        try {
            return ((VirtualFileSystem) connection.getAttribute(messages[4])).resolve(filename);
        } catch (VirtualFileNotFoundException e) {
            return null;
        }
    }

    // Prepares an obfuscated literal for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
