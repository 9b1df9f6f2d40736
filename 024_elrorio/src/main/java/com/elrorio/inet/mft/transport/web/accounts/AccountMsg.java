package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.event.AbstractEvent;

public abstract class AccountMsg<V extends Validator> extends WebMsg { private static final String[] parameterNames = { decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")), decodeXorString(toXorChars("")) };

  protected AccountMsg(RequestContext request, ResponseContext response)
  {
    super(request, response);
  }

  @Override
  public String getParametersString()
  {
    return parameterNames[8] + getValueObject();
  }

  public Domain getDomain()
  {
    return (Domain)getContext().getEnclosedContext().getEnclosedContext();
  }

  public AccountVO getValueObject() {
      boolean toggleFlag = AccountMessageHandler.toggleFlag;
    AccountVO valueObject = new AccountVO();
    valueObject.setLogin(this.requestContext.getParameter(parameterNames[6]));
    valueObject.setUsername(this.requestContext.getParameter(parameterNames[7]));
    valueObject.setPassword(this.requestContext.getParameter(parameterNames[1], ""));
    valueObject.setEmailAddress(this.requestContext.getParameter(parameterNames[4]));
    valueObject.setCompanyName(this.requestContext.getParameter(parameterNames[5], null));
    valueObject.setPhoneCode(this.requestContext.getParameter(parameterNames[3], null));
    valueObject.setPhoneNumber(this.requestContext.getParameter(parameterNames[0], null));
    valueObject.setPhoneExtension(this.requestContext.getParameter(parameterNames[2], null));

    if (toggleFlag) AbstractEvent.toggleFlag = (!AbstractEvent.toggleFlag);
    return valueObject;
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

  protected abstract void validate(V validator, ResponseResult result);

    private static char[] toXorChars(String str){
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x5);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeXorString(char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern(); }
}
