package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.EventHandler2;

public class EditAccountMsg extends AccountMsg<AccountValidator> {

    private static final int[] STRING_KEY = {40, 113, 2, 65, 27};

    private static final String messageName = decode("");

    // Reverses the XOR encoding of the string literal above.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ STRING_KEY[index % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }
    
    public EditAccountMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }
    
    @Override
    protected void validate(AccountValidator accountValidator, ResponseResult result) {
        accountValidator.validate(this, result);
    }
    
    @Override
    protected void accept(EventHandler2 handler) {
        ((Handler) handler).handle(this);
    }
    
    static public interface Handler extends EventHandler2 {
        void handle(EditAccountMsg msg);
    }
}
