package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class GetPrivateKeyMessage extends AccountMsg
{
	private static final String PARAM_HASH = "";
	private static final String NAME;

	public GetPrivateKeyMessage(RequestContext requestContext, ResponseContext responseContext)
	{
		super(requestContext, responseContext);
	}

	@Override
	public String getName()
	{
		return NAME;
	}

	public String getHash()
	{
		return requestContext.getParameter(PARAM_HASH);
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
		{
			chars[0] ^= '\031';
		}
		return chars;
	}

	private static String unmaskString(char[] chars)
	{
		for (int i = 0, n = chars.length; i < n;
			 i++)
		{
			chars[i] ^= i % 5 == 0 ? '\020' :
				i % 5 == 1 ? '~' :
					i % 5 == 2 ? 'T' :
						i % 5 == 3 ? '+' :
							'\031';
		}
		return new String(chars).intern();
	}

   public interface Handler extends EventHandler {
      void handle(GetPrivateKeyMessage event);
   }
}
