/*
 * Event message for a request to list a domain's users. Like the other account messages, it gives
 * its name, has no parameters and passes itself to its own Handler by casting.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageUsersMsg extends AccountMsg {
	public interface Handler extends EventHandler {
		public void handle(ManageUsersMsg msg);
	}

	public ManageUsersMsg(RequestContext request, ResponseContext response) {
		super(request, response);
	}

	public String getName() {
		return "WEB_MANAGE_USERS";
	}

	public String getParametersString() {
		return "";
	}

	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	/**
	 * The domain is the context two levels out from this message's context; the cast throws
	 * ClassCastException if that object is not a Domain.
	 */
	public Domain getDomain() {
		return (Domain) getContext().getEnclosedContext().getEnclosedContext();
	}

	public void getSortOrder() {

	}

}
