package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class GenerateKeyPairMsg extends KeyPairWebMsg<KeyFormValidator<GenerateKeyPairMsg>> {
    private static final String[] strings = new String[]{
            GenerateKeyPairMsg.decode(GenerateKeyPairMsg.toCharArray2("")),
            GenerateKeyPairMsg.decode(GenerateKeyPairMsg.toCharArray2("")),
            GenerateKeyPairMsg.decode(GenerateKeyPairMsg.toCharArray2("")),
            GenerateKeyPairMsg.decode(GenerateKeyPairMsg.toCharArray2("")),
            GenerateKeyPairMsg.decode(GenerateKeyPairMsg.toCharArray2("")),
            GenerateKeyPairMsg.decode(GenerateKeyPairMsg.toCharArray2("")),
            GenerateKeyPairMsg.decode(GenerateKeyPairMsg.toCharArray2(""))
    };

    public GenerateKeyPairMsg(RequestContext reqCtx, ResponseContext result) {
        super(reqCtx, result);
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        return String.format(strings[1], this.getKeyAlgorithm(), this.getKeySize());
    }

    public String getAlias() {
        return this.requestContext.getParameter("", "");
    }

    public KeyStoreType getKeyStoreType() {
        return this.requestContext.getParameterEnum(strings[4], KeyStoreType.class, null);
    }

    public String getKeyAlgorithm() {
        return this.requestContext.getParameter(strings[5]);
    }

    public int getKeySize() {
        return this.requestContext.getParameterInt(strings[2], -1);
    }

    public char[] getStorePassword() {
        return this.requestContext.getParameter(strings[0], "").toCharArray();
    }

    public char[] getKeyPassword() {
        return this.requestContext.getParameter(strings[6], "").toCharArray();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PublicKeyRequestHandler)handler).handlePublicKeyRequest(this);
    }

    @Override
    protected void applyValidation(KeyFormValidator<GenerateKeyPairMsg> validation, ResponseResult result) {
        validation.validatePublicKeyForm(this, result);
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toCharArray2(String str) {
        char c = '\t';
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
                    c2 = 'O';
                    break;
                }
                case 1: {
                    c2 = 'a';
                    break;
                }
                case 2: {
                    c2 = 'A';
                    break;
                }
                case 3: {
                    c2 = '3';
                    break;
                }
                case 4: {
                    c2 = '\t';
                    break;
                }
                default: {
                    c2 = '\t';
                }
            }
            arrc[i] = (char)(arrc[i] ^ c2);
        }
        return new String(arrc).intern();
    }
}
