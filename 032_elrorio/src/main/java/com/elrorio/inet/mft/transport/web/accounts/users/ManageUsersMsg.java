package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.Visitor;

public class ManageUsersMsg extends BaseUserMsg<Validator<ManageUsersMsg>> {

    private static final String typeName;

    public ManageUsersMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public void getSortOrder() {
    }

    @Override
    protected void validate(Validator<ManageUsersMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(Visitor visitor) {
        ((Handler) visitor).handle(this);
    }

    // Restores the encoded message name.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        typeName = new String(chars).intern();
    }

    public interface Handler extends Visitor {
        void handle(ManageUsersMsg msg);
    }

}
