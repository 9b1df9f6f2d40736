package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class DataLossPreventionMsg extends BaseVirtualPathMsg<VirtualPathValidator<DataLossPreventionMsg>> {

    private static final String dataLossPreventionStrings = decodeString(seedChars(""));

    public DataLossPreventionMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return dataLossPreventionStrings;
    }

    @Override
    protected void validate(VirtualPathValidator<DataLossPreventionMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    public interface Handler {

        void handle(DataLossPreventionMsg msg);
    }

    /**
     * Applies the seed XOR to single-character constants.
     */
    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\021';
        return chars;
    }

    /**
     * Decodes an XOR-encoded constant with a five-value rolling key.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 64;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
