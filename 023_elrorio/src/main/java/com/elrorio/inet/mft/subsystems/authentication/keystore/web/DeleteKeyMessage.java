package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteKeyMessage extends AccountMsg
{
	private static final String NAME;

	public DeleteKeyMessage(RequestContext requestContext, ResponseContext responseContext)
	{
		super(requestContext, responseContext);
	}

	@Override
	public String getName()
	{
		return NAME;
	}


    @Override
    protected void accept(EventHandler handler)
    {
        ((Handler) handler).handle(this);
    }

	static
	{
		NAME = unmaskString(toMaskedChars(""));
	}


	private static char[] toMaskedChars(String str)
	{
		char[] chars = str.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 'T';
		return chars;
	}

	private static String unmaskString(char[] chars)
	{
		for (int i = 0, n = chars.length; i < n; i++)
			chars[i] ^= i % 5 == 0 ? '\037' :
				i % 5 == 1 ? 'a' :
					i % 5 == 2 ? '>' :
						i % 5 == 3 ? '\027' :
							'T';

		return new String(chars).intern();
	}

    public interface Handler extends EventHandler {
        void handle(DeleteKeyMessage event);
    }
}
