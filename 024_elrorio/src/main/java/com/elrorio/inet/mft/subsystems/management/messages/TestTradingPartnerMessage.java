package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class TestTradingPartnerMessage implements Message<TestTradingPartnerMessage.Handler>{
	
	private TradingPartner partner;

	public TestTradingPartnerMessage(TradingPartner partner) {
		Assert.notNull(partner);
		this.partner = partner;
	}
	
	public TestTradingPartnerMessage() {
	}

	@Override
	public void accept(Handler handler, ManagementConnection managementConnection) {
		handler.handle(this, managementConnection);
	}

	public TradingPartner getPartner() {
		return partner;
	}

	public void setPartner(TradingPartner partner) {
		Assert.notNull(partner);
		this.partner = partner;
	}

	@Override
	public String toString()
	{
		return new StringBuilder(label).append(partner).append('}').toString();
	}

	public static interface Handler extends Message.HandlerBase {

		public void handle(TestTradingPartnerMessage message, ManagementConnection managementConnection);

	}


	private static final String label = decodeString(toMaskedChars(""));
	

	private static char[] toMaskedChars(final String input) {
		final char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 0x77;
		return result;
	}

	// Reverses the position-dependent XOR masking of string constants.
	private static String decodeString(final char[] source) {
		final int sourceLen = source.length;
		for (int i = 0; sourceLen > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 27;
				break;
			case 2:
				key = 66;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 119;
				break;
			}
			source[i] ^= (char) key;
		}
		return new String(source).intern();
	}


}
