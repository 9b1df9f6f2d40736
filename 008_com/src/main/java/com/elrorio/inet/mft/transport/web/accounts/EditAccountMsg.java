package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.AccountValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditAccountMsg extends AccountMsg<AccountValidator> {

    private static final String defaultName = decode(toChars(""));

	public EditAccountMsg(RequestContext requestContext,
			ResponseContext responseContext) throws Exception {
		super(requestContext, responseContext);
	}

	@Override
    public String getName() {
        return defaultName;
    }

    @Override
	protected void validate(AccountValidator accountValidator,
			ResponseResult result) {
		accountValidator.validate(this, result);
	}

	@Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

	// Decodes the obfuscated string constant.
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x61;
		}
		return cs;
	}

	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 25;
				break;
			case 1:
				key = 125;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 21;
				break;
			default:
				key = 97;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public interface Handler extends EventHandler {

		public void handle(EditAccountMsg msg);
	}
}
