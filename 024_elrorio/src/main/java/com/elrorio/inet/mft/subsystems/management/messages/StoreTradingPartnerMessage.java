package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreTradingPartnerMessage implements Message<StoreTradingPartnerMessage.Handler> {

	private String domainName;
	private TradingPartner partner;

	public StoreTradingPartnerMessage(String domainName, TradingPartner partner) {
		this();
		setDomainName(domainName);
		setPartner(partner);
	}

	public StoreTradingPartnerMessage() {

	}

	public void accept(Handler visitor, ManagementConnection connection) {
		visitor.handle(this, connection);
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		Assert.notNull(domainName);
		this.domainName = domainName;
	}

	public TradingPartner getPartner() {
		return partner;
	}

	public void setPartner(TradingPartner partner) {
		Assert.notNull(partner);
		this.partner = partner;
	}

	public static interface Handler extends HandlerBase {

		void handle(StoreTradingPartnerMessage message, ManagementConnection connection);
	}

	@Override
	public String toString() {
		return labels[0] + domainName + '\'' + labels[1] + partner + '}';
	}

	private static final String[] labels = new String[]{
			"", "" };

	static {
		for (int i = 0; i < labels.length; i++) {
			labels[i] = decrypt(toChars(labels[i]));
		}
	}

	private static String decrypt(char[] chars) {
		int length = chars.length;

		// Decrypt
		for (int i = 0; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 115;
					break;
				case 1:
					chars[i] ^= 1;
					break;
				case 2:
					chars[i] ^= 35;
					break;
				case 3:
					chars[i] ^= 18;
					break;
				default:
					chars[i] ^= 34;
					break;
			}
		}

		return (new String(chars)).intern();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 3 + 31);
		}
		return chars;
	}
}
