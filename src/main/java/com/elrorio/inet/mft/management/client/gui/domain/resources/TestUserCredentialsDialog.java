/*
 * Dialog that asks for the login and password used when testing a resource. It has no parent
 * window and holds a TestUserCredentialsPanel; getLogin and getPassword cast the dialog's content
 * to that panel and return its field values.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

public class TestUserCredentialsDialog extends StandardDialog {
    private static final String TITLE = "title.resource_credentials";

    public TestUserCredentialsDialog(EventContext context) {
        super(null, new StringResource(context, TITLE).toString(), new TestUserCredentialsPanel(context), context);
    }

    public String getLogin() {
        return ((TestUserCredentialsPanel)content).getLogin();
    }

    public String getPassword() {
        return ((TestUserCredentialsPanel)content).getPassword();
    }

}
