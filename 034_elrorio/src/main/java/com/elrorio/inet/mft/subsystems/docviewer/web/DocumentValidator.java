package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.resources.RemoteFile;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.util.StringTools;

class DocumentValidator implements Validator {
    private static final String[] errorKeys = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public void validate(WebMsg msg, ResponseResult result) {
        boolean bailOut = GetDocumentViewerMessage.bailOutEnabled;
        if (msg instanceof ConvertDocumentMessage) {
            validate((ConvertDocumentMessage) msg, result);
            if (!bailOut) {
                return;
            }
        }
        if (msg instanceof GetDocumentMessage) {
            validate((GetDocumentMessage) msg, result);
            if (!bailOut) {
                return;
            }
        }
        if (msg instanceof GetDocumentViewerMessage) {
            validate((GetDocumentViewerMessage) msg, result);
            if (!bailOut) {
                return;
            }
        }
        throw new IllegalArgumentException();
    }

    public void validate(GetDocumentViewerMessage msg, ResponseResult result) {
        VirtualFile file = resolveFile(msg.getFilename(), msg.getSession());
        if (isRemote(file)) {
            result.setErrorKey(errorKeys[2]);
        } else if (!isValid(file)) {
            result.setErrorKey(errorKeys[1]);
        }
    }

    public void validate(GetDocumentMessage msg, ResponseResult result) {
        if (!StringTools.isValidString(msg.getLogicalName())) {
            result.setText(errorKeys[0], false);
        }
    }

    public void validate(ConvertDocumentMessage msg, ResponseResult result) {
        if (!msg.getRequestContext().isPostMethod()) {
            result.setText(errorKeys[4], false);
        } else {
            VirtualFile file = resolveFile(msg.getFilename(), msg.getSession());
            if (!this.isValid(file)) {
                result.setText(errorKeys[0], false);
            }
        }

    }

    private boolean isValid(VirtualFile file) {
        return !isRemote(file) && file != null && file.exists() && !file.isDirectory();
    }

    private boolean isRemote(VirtualFile file) {
        return file instanceof RemoteFile;
    }

    private VirtualFile resolveFile(String filename, Session session) {
        if (!StringTools.isValidString(filename)) {
            return null;
        } else {
            try {
                FileSystem fileSystem = (FileSystem) session.getAttribute(errorKeys[3]);
                return fileSystem.getFile(filename);
            } catch (VfsException ex) {
                return null;
            }
        }
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            char[] target = chars;
            int index = 0;
            target[index] = (char) (target[index] ^ 9);
        }

        return chars;
    }

    // Decodes an obfuscated literal by XOR-ing each char with a five-value key cycle
    private static String decodeString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char[] target = chars;
            int index = i;

            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 9;
            }

            target[index] = (char) (target[index] ^ key);
        }

        return (new String(chars)).intern();
    }
}
