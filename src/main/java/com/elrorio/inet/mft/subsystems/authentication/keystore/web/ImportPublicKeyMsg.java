package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.util.event.EventHandler;

import javax.servlet.http.HttpServletRequest;

public class ImportPublicKeyMsg extends KeyPairWebMsg<KeyFormValidator<ImportPublicKeyMsg>> {
    private static final String[] strings = new String[]{
            ImportPublicKeyMsg.decode(ImportPublicKeyMsg.toCharArray("")),
            ImportPublicKeyMsg.decode(ImportPublicKeyMsg.toCharArray("")),
            ImportPublicKeyMsg.decode(ImportPublicKeyMsg.toCharArray(""))
    };

    public ImportPublicKeyMsg(RequestContext reqCtx, ResponseContext result) {
        super(reqCtx, result);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public String getAlias() {
        return this.requestContext.getParameter("", "");
    }

    public KeyStoreType getKeyStoreType() {
        return this.requestContext.getParameterEnum(strings[0], KeyStoreType.class, null);
    }

    public MultipartFile getUploadedFile() {
        HttpServletRequest request = this.requestContext.getRequest();
        if (request instanceof MultipartHttpServletRequest) {
            return ((MultipartHttpServletRequest)request).getFile(strings[2]);
        }
        return null;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ImportRequestHandler)handler).handleImportRequest(this);
    }

    @Override
    protected void applyValidation(KeyFormValidator<ImportPublicKeyMsg> validation, ResponseResult result) {
        validation.validateImportFile(this, result);
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toCharArray(String str) {
        char c = '\u001b';
        char[] arrPc = str.toCharArray();
        int n = arrPc.length;
        if (1 >= n) {
            arrPc[0] = (char)(arrPc[0] ^ c);
        }
        return arrPc;
    }

    // XORs each character with a five-character repeating key.
    private static String decode(char[] arrc) {
        int length = arrc.length;
        for (int i = 0; length > i; ++i) {
            char c2;
            switch (i % 5) {
                case 0: {
                    c2 = 'Y';
                    break;
                }
                case 1: {
                    c2 = ';';
                    break;
                }
                case 2: {
                    c2 = 'A';
                    break;
                }
                case 3: {
                    c2 = '\u0014';
                    break;
                }
                case 4: {
                    c2 = '\u001b';
                    break;
                }
                default: {
                    c2 = '\u001b';
                }
            }
            arrc[i] = (char)(arrc[i] ^ c2);
        }
        return new String(arrc).intern();
    }
}
