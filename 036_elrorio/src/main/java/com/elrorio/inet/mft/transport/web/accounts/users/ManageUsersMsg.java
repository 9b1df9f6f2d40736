package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.EventHandler2;

public class ManageUsersMsg extends BaseUserMsg<Validator<ManageUsersMsg>> {

    private static final String NAME;

    public ManageUsersMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public void getSortOrder() {
        return;
    }

    @Override
    protected void validate(Validator<ManageUsersMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler2 handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler2 {

        public void handle(ManageUsersMsg msg);
    }

    static {
    	char[] charArray = "".toCharArray();
    	int times = 0;
        do {
            char filter;
            switch (times % 5) {
            case 0:
            	filter = 118;
            	break;
            case 1:
            	filter = 38;
            	break;
            case 2:
            	filter = 111;
            	break;
            case 3:
            	filter = 50;
            	break;
            default:
            	filter = 101;
            	break;
            }
            charArray[times] = (char)(charArray[times] ^ filter);
            times++;
        } while (times < charArray.length);
        NAME = new String(charArray).intern();
    }
}
