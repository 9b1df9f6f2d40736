package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class GetContactsMessage implements Message<GetContactsMessage.Handler> {

	private String domainName;

	public GetContactsMessage() {
	}

	public GetContactsMessage(String domainName) {
		setDomainName(domainName);
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		Assert.notNull(domainName);
		this.domainName = domainName;
	}

	public void accept(Handler handler, ManagementConnection connection) {
		handler.handle(this, connection);
	}

	public interface Handler extends HandlerBase {
		void handle(GetContactsMessage message, ManagementConnection connection);
	}

}
