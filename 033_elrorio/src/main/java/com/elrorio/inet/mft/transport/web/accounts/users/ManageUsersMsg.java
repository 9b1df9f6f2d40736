package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.Visitor;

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

    @Override
    protected void validate(Validator<ManageUsersMsg> validator, ResponseResult responseResult) {
        validator.validate(this, responseResult);
    }

    @Override
    protected void accept(Visitor visitor) {
        ((Handler)visitor).handle(this);
    }

    public interface Handler extends Visitor{

        void handle(ManageUsersMsg msg);

    }

    public void getSortOrder(){}

    static {
        // Decodes the obfuscated message name with a repeating five-value XOR key.
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {

                case 0:
                    c = (char)(c ^ 124);
                    break;
                case 1:
                    c = (char)(c ^ 69);
                    break;
                case 2:
                    c = (char)(c ^ 4);
                    break;
                case 3:
                    c = (char)(c ^ 98);
                    break;
                default:
                    c = (char)(c ^ 88);
            }
            chars[i] = c;
        }
        NAME = new String(chars).intern();
    }
}
