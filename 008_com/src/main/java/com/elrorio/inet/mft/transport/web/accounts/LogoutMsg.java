package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class LogoutMsg extends AccountMsg<AccountValidator> {
    
    private final static String name = decodeString(toXorChars(""));

    public LogoutMsg(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void validate(AccountValidator validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] toXorChars(String msgName){
        char[] result = msgName.toCharArray();

        if (result.length < 2) result[0] ^= 0x7c;

        return result;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decodeString(char[] chars){
        int length = chars.length;
        for (int i=0;i<length;i++){
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(LogoutMsg msg);
    }
    
}
