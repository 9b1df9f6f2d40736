package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class ManageAccountMsg extends AccountMsg<AccountValidator> {

    private static final String msgName = decodeString(toXorChars(""));

    public ManageAccountMsg(RequestContext request, ResponseContext response) {
        super(request, response);
    }

    @Override
    public String getName() {
        return msgName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    @Override
    protected void validate(AccountValidator validator, ResponseResult result) {
        validator.validate(this, result);
    }

    private static char[] toXorChars(final String base) {
        final char[] result = base.toCharArray();

        if (result.length < 2) result[0] ^= 0x4e;

        return result;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decodeString(final char[] str) {
        final int length = str.length;

        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 78;
                    break;
            }
            str[i] ^= key;
        }

        return new String(str).intern();
    }

    public interface Handler extends EventHandler {
        void handle(ManageAccountMsg msg);
    }

}
