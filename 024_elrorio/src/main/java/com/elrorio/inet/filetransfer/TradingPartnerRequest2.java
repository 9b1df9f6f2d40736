package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerRequest2 implements Request<TradingPartnerRequestHandler> {

	private final TradingPartner tradingPartner;

	public TradingPartnerRequest2(TradingPartner tradingPartner) {
		Assert.notNull(tradingPartner);
		this.tradingPartner = tradingPartner;
	}

	public boolean accept(TradingPartnerRequestHandler handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public TradingPartner getTradingPartner() {
		return tradingPartner;
	}

	@Override
	public String toString() {
		return prefix + tradingPartner + '}';
	}

	// decode encoded strings inline
	static private char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 82;
		}
		return chars;
	}

	static private String decodeString(char[] chars) {
	
		for (int i = 0, imax = chars.length; i < imax; i++) {
			chars[i] ^= (i % 5 == 0) ? 64 : ((i % 5 == 1) ? 78 : ((i % 5 == 2) ?  29 : ((i % 5 == 3) ?  105 : 82)));
		}
		return new String(chars).intern();
	}

	// decoded strings
	static private final String prefix = decodeString(decodeChars(""));
}
