package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class DownloadPrivateKeyMsg extends KeyPairWebMsg<KeyFormValidator<DownloadPrivateKeyMsg>> {
    private static final String name = DownloadPrivateKeyMsg.decode(DownloadPrivateKeyMsg.toCharArray(""));

    public DownloadPrivateKeyMsg(RequestContext ctx, ResponseContext result) {
        super(ctx, result);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public String getAlias() {
        return this.requestContext.getParameter("", "");
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PrivateKeyRequestHandler)handler).handlePrivateKeyRequest(this);
    }

    @Override
    protected void applyValidation(KeyFormValidator<DownloadPrivateKeyMsg> validation, ResponseResult result) {
        validation.validatePrivateKeyHash(this, result);
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toCharArray(String str) {
        char c = ';';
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
                    c2 = 'F';
                    break;
                }
                case 1: {
                    c2 = 'n';
                    break;
                }
                case 2: {
                    c2 = '`';
                    break;
                }
                case 3: {
                    c2 = 'i';
                    break;
                }
                case 4: {
                    c2 = ';';
                    break;
                }
                default: {
                    c2 = ';';
                }
            }
            arrc[i] = (char)(arrc[i] ^ c2);
        }
        return new String(arrc).intern();
    }
}
