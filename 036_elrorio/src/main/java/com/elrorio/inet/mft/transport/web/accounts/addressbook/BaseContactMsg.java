package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.RawCallback;

abstract class BaseContactMsg<H extends BaseContactMsg.HandlerBase> extends WebMsg {

    private static final String[] parameterNames = new String[] {
            decrypt(""), 
            decrypt(""), 
            decrypt(""), 
            decrypt(""), 
            decrypt(""), 
            decrypt("")
    };

    protected BaseContactMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decrypt(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public String getParametersString() {
        return parameterNames[0] + getContactVO();
    }

    public ContactVO getContactVO() {
        ContactVO contactVO = new ContactVO();
        contactVO.setName(requestContext.getParameter(parameterNames[2]));
        contactVO.setEmailAddress(requestContext.getParameter(parameterNames[5]));
        contactVO.setCompany(requestContext.getParameter(parameterNames[4]));
        contactVO.setOwner(requestContext.getParameter(parameterNames[1], null));
        contactVO.setPublic(Boolean.valueOf(requestContext.getParameter(parameterNames[3])));
        if (contactVO.isPublic()) {
            contactVO.setOwner(null);
        }
        return contactVO;
    }

    @Override
    protected void accept(RawCallback handler) {
        accept((H) handler);
    }

    protected abstract void accept(H handler);

    protected abstract void validate(Validator validator);

    interface HandlerBase extends RawCallback {
    }
}
