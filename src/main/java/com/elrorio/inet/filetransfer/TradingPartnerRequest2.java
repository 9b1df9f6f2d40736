package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerRequest2 implements Request<TransferRequestHandler2> {

	private final String name;
	private final TradingPartner tradingPartner;

	public TradingPartnerRequest2(String name, TradingPartner tradingPartner) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(tradingPartner);
		this.tradingPartner = tradingPartner;
	}

	public boolean accept(TransferRequestHandler2 transferRequestHandler2, EventContext context) throws RequestException {
		transferRequestHandler2.handleTransfer(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public TradingPartner getTradingPartner() {
		return tradingPartner;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[0]).append(name).append('\'');
		sb.append(strings[1]).append(tradingPartner);
		sb.append('}');
		return sb.toString();
	}

	private static final String[] strings = {
			decrypt(prepare("")),
			decrypt(prepare(""))
	};

	@SuppressWarnings("all")
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x73;
		}
		return cs;
	}

	private static String decrypt(char[] cs) {
		int size = cs.length;
		for(int i = 0; size > i; i++) {
			cs[i] ^= (char) (i % 5 == 0 ? 37 : i % 5 == 1 ? 14 : i % 5 == 2 ? 30 : i % 5 == 3 ? 59 : 115);
		}
		return new String(cs).intern();
	}
}
