/*
 * A StandardDialog with no owner window, titled from the title.auth_credentials string resource,
 * that wraps an AuthenticationCredentialsPanel and hands out its login and password.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

class AuthenticationCredentialsDialog extends StandardDialog {

	private static final String TITLE = "title.auth_credentials";

	public AuthenticationCredentialsDialog(EventContext context) {
		super(null, new StringResource(context, TITLE).toString(),
				new AuthenticationCredentialsPanel(context), context);
	}

	public String getLogin() {
		// The cast relies on content holding the AuthenticationCredentialsPanel passed to super.
		return ((AuthenticationCredentialsPanel) content).getLogin();
	}

	public String getPassword() {
		return ((AuthenticationCredentialsPanel) content).getPassword();
	}
}
