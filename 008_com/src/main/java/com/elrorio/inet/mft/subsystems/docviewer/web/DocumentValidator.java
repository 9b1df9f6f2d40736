package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.OperationRegistry;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.subsystems.RemoteVirtualFile;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.PathResolutionException;
import com.elrorio.util.StringTools;

class DocumentValidator implements Validator {
    // XOR key for decoding the string constants
    private static final int[] constants = {65, 20, 114, 118, 49};

    @Override
    public void validate(WebMsg webMsg, ResponseResult result) {
        boolean testMode = GetDocumentViewerMessage.testMode;
        if (webMsg instanceof ConvertDocumentMessage) {
            validate((ConvertDocumentMessage) webMsg, result);
            if (!testMode) {
                return;
            }
        }
        if (webMsg instanceof GetDocumentMessage) {
            validate((GetDocumentMessage) webMsg, result);
            if (!testMode) {
                return;
            }
        }
        if (webMsg instanceof GetDocumentViewerMessage) {
            validate((GetDocumentViewerMessage) webMsg, result);
            if (!testMode) {
                return;
            }
        }
        throw new IllegalArgumentException();
    }

    public void validate(GetDocumentViewerMessage message, ResponseResult result) {
        String filename = message.getFilename();
        VirtualFile vf = resolveFile(filename, message.getOwner());
        if (isRemote(vf)) {
            result.setErrorKey(strings[2]);
        } else if (!isValid(vf)) {
            result.setErrorKey(strings[3]);
        }
    }

    public void validate(GetDocumentMessage message, ResponseResult result) {
        if (!StringTools.isValidString(message.getLogicalName())) {
            result.setText(strings[0], false);
        }
    }

    public void validate(ConvertDocumentMessage message, ResponseResult result) {
        if (!message.getRequestContext().isPostMethod()) {
            result.setText(strings[1], false);
            return;
        }

        String filename = message.getFilename();
        ConnectionContext user = message.getOwner();

        VirtualFile vf = resolveFile(filename, user);
        if (!isValid(vf)) {
            result.setText(strings[0], false);
        }
    }

    private boolean isValid(VirtualFile vf) {
        return !(isRemote(vf) || (vf == null) || !vf.exists() || vf.isDirectory());
    }

    private boolean isRemote(VirtualFile file) {
        return file instanceof RemoteVirtualFile;
    }

    private VirtualFile resolveFile(String filename, ConnectionContext user) {
        if (!StringTools.isValidString(filename)) {
            return null;
        }

        try {
            return ((TransferSession) OperationRegistry.OPERATION_CONTEXT.get(user)).fileSystem.resolve(filename);
        } catch (PathResolutionException e) {
            return null;
        }
    }

    private static final String[] strings = new String[]{
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    private static String decode(char[] data) {
        int limit = data.length;
        for(int i = 0; i < limit; ++i) {
            data[i] ^= constants[i % 5];
        }
        return new String(data).intern();
    }
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 49;
        }
        return cs;
    }

}
