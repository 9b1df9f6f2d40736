package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class ContactsRequest implements Request<ContactsRequestHandler> {

	private Collection<Contact> contacts;

	public Collection<Contact> getContacts() {
		return contacts;
	}

	public void setContacts(Collection<Contact> contacts) {
		Assert.notNull(contacts);
		this.contacts = contacts;
	}

	public boolean accept(ContactsRequestHandler handler, EventContext context) throws RequestException {
		handler.handleContacts(this, context);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}


}
