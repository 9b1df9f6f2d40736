package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerSelectRequest implements Request<TradingPartnerSelectRequestHandler> {

	private final TradingPartner tradingPartner;
	private static final String prefix;

	public TradingPartnerSelectRequest(TradingPartner t) {
		Assert.notNull(t);
		tradingPartner = t;
	}

	@Override
	public boolean accept(TradingPartnerSelectRequestHandler handler, EventContext ec)
			throws Request.RequestException {
		handler.handle(this, ec);
		return true;
	}

	@Override
	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public TradingPartner getTradingPartner() {
		return tradingPartner;
	}

	public String toString() {
		return (new StringBuilder()).append(prefix).append(tradingPartner)
				.append('}').toString();
	}

	static {
		prefix = unscramble(scrambleChars(""));
	}

	private static char[] scrambleChars(String str) {
		char ac[] = str.toCharArray();
		if (ac.length < 2) {
			char c = ac[0];
			c ^= 0x1a;
			ac[0] = c;
		}
		return ac;
	}

	// XORs each char with a key that repeats every five positions
	private static String unscramble(char ac[]) {
		char ac1[] = ac;
		int length = ac1.length;
		for (int j = 0; length > j; j++) {
			char c = ac1[j];
			int i;
			switch (j % 5) {
			case 0:
				i = 42;
				break;

			case 1:
				i = 87;
				break;
			case 2:
				i = 2;
				break;
			case 3:
				i = 3;
				break;
			default:
				i = 26;
				break;
			}
			ac1[j] = (char) (c ^ i);
		}
		return (new String(ac1)).intern();
	}

}
