package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;

public abstract class AccountMsg<V extends Validator> extends WebMsg {

	private static final String[] strings = { decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };

	protected AccountMsg(RequestContext requestContext,
			ResponseContext responseContext) {
		super(requestContext, responseContext);
	}

	@Override
	public String getParametersString() {
		return strings[0] + getValueObject();
	}

	public Domain getDomain() {
		return (Domain) getContext().getEnclosedContext().getEnclosedContext();
	}

	public AccountVO getValueObject() {
		AccountVO vo = new AccountVO();
		vo.setLogin(requestContext.getParameter(strings[7]));
		vo.setUsername(requestContext.getParameter(strings[2]));
		vo.setPassword(requestContext.getParameter(strings[6], ""));
		vo.setEmailAddress(requestContext.getParameter(strings[8], null));
		vo.setCompanyName(requestContext.getParameter(strings[4], null));
		vo.setPhoneCode(requestContext.getParameter(strings[5], null));
		vo.setPhoneNumber(requestContext.getParameter(strings[1], null));
		vo.setPhoneExtension(requestContext.getParameter(strings[3], null));
		return vo;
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

	public boolean isValid(V accountValidator) {
		ResponseResult result = getResult();
		validate(accountValidator, result);
		return result.isSuccess();
	}

	protected abstract void validate(V accountValidator, ResponseResult result);

	// Decodes the obfuscated string constants.
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x41;
		}
		return cs;
	}

	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 11;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 65;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
