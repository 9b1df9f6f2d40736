package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;

public abstract class AccountMsg<V extends Validator> extends WebMsg {

    private static final int[] STRING_KEY = {99, 32, 67, 32, 119};

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    // Reverses the XOR encoding of the string literals above.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ STRING_KEY[index % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    protected AccountMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }
    
    @Override
    public String getParametersString() {
        StringBuilder response = new StringBuilder();
        response.append(STRINGS[0] + getValueObject());
        return response.toString();
    }
    
    public Domain getDomain() {
        return (Domain) getSessionContext().getOwner().getValue();
    }
    
    public AccountVO getValueObject() {
        AccountVO accountVO = new AccountVO();
        accountVO.setLogin(requestContext.getParameter(STRINGS[8]));
        accountVO.setUsername(requestContext.getParameter(STRINGS[6]));
        accountVO.setPassword(requestContext.getParameter(STRINGS[4], ""));
        accountVO.setEmailAddress(requestContext.getParameter(STRINGS[2], null));
        accountVO.setCompanyName(requestContext.getParameter(STRINGS[1], null));
        accountVO.setPhoneCode(requestContext.getParameter(STRINGS[5], null));
        accountVO.setPhoneNumber(requestContext.getParameter(STRINGS[7], null));
        accountVO.setPhoneExtension(requestContext.getParameter(STRINGS[3], null));
        return accountVO;
    }
    
    public String getLogin() {
        return getValueObject().getLogin();
    }
    
    public String getUsername() {
        return getValueObject().getUsername();
    }
    
    public String getEmail() {
        return getValueObject().getEmailAddress();
    }
    
    public char[] getPassword() {
        return getValueObject().getPassword();
    }
    
    public String getCompanyName() {
        return getValueObject().getCompanyName();
    }
    
    public String getCountryCode() {
        return getValueObject().getPhoneCode();
    }
    
    public String getPhoneNumber() {
        return getValueObject().getPhoneNumber();
    }
    
    public String getPhoneExtension() {
        return getValueObject().getPhoneExtension();
    }

    public boolean isValid(V validator) {
        ResponseResult result = getResult();
        validate(validator, result);
        return result.isSuccess();
    }
    
    protected abstract void validate(V accountValidator, ResponseResult result);

}
