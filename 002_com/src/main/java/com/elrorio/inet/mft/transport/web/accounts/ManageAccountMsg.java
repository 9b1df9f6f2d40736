/*
 * Event message for a request to show the current user's own account page. It carries the request
 * and response, gives its name with no parameters, and passes itself to a
 * ManageAccountMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageAccountMsg extends AccountMsg {
	public interface Handler extends EventHandler {
		public void handle(ManageAccountMsg msg);
	}

	public ManageAccountMsg(RequestContext request, ResponseContext response) {
		super(request, response);
	}

	public String getName() {
		return "WEB_MANAGE_ACCOUNT";
	}

	public String getParametersString() {
		return "";
	}

	/**
	 * The cast requires the handler to implement ManageAccountMsg.Handler; any other handler
	 * raises ClassCastException.
	 */
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}
}
