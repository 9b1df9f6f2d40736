package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.MessageVisitor;

public class ManageUsersMsg extends BaseUserMsg<Validator<ManageUsersMsg>> {

    private static final String name;

    static {
        // the message name is stored XOR-encoded with a five-byte repeating key
        char[] chars = "".toCharArray();
        int charIndex = 0;

        do {
            int key;
            switch (charIndex % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 59;
                    break;
            }

            chars[charIndex] = (char) (chars[charIndex] ^ key);
            ++charIndex;
        } while (charIndex < chars.length);

        name = new String(chars).intern();
    }

    public ManageUsersMsg(RequestContext req, ResponseContext resp) {
        super(req, resp);
    }

    @Override
    public String getName() {
        return name;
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
    protected void accept(MessageVisitor handler) {
        ((ManageUsersMsg.Handler)handler).handle(this);
    }

    public interface Handler extends MessageVisitor {
        void handle(ManageUsersMsg msg);
    }
}
