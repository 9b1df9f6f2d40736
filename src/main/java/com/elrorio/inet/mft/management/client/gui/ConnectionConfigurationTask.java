package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ConfigurationRequest;
import com.elrorio.inet.mft.management.client.ConfigurationSaveRequest;
import com.elrorio.inet.mft.management.client.ConnectionEvent;
import com.elrorio.inet.mft.management.client.ConnectionsRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.client.gui.ConnectionSettingsDialog;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.Request;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.LongTask;
import com.elrorio.util.gui.tools.StringResource;

import java.util.Collection;

final class ConnectionConfigurationTask extends LongTask {

	private final EventContext context;
	private final boolean promptEnabled;

	/**
	 * Creates task that checks the connection to the server, prompting for
	 * connection settings when needed
	 *
	 * @param context  EventContext
	 * @param promptEnabled  boolean
	 */
	public ConnectionConfigurationTask(EventContext context, boolean promptEnabled) {
		super(new StringResource(context, initialTitle).toString(), true);
		this.context = context;
		this.promptEnabled = promptEnabled;
	}

    public boolean isSuccessful() {
		start();
		return error == null;
	}

	protected void execute() throws Exception {
		final ManagerConfiguration config = fetchConfiguration();
		promptInitialSettings(config);
		while(!isServerAvailable()) {
			if (!confirmRetry()) throw new Exception();
			if (!promptConnectionSettings(config)) throw new Exception();
		}
	}

	private void promptInitialSettings(ManagerConfiguration config) throws Exception {
		if (!promptEnabled) return;
		boolean promptForPassword = !StringTools.isValidString(config.getPassword())
		        || config.isPromptForPassword();
		if (!(promptForPassword || config.isPromptForConnection())) return;
		ConnectionSettingsDialog.InitialSettingsView view = ConnectionSettingsDialog.showInitialSettingDialog(
		    config.isPromptForConnection() ? fetchConnections() : null, promptForPassword);
		if (view == null) throw new Exception();
		final ManagerConnection connection = view.getConnection();
		if (connection != null) {
			config.setConnectionName(connection.getName());
			config.setHost(connection.getHost());
			config.setPort(connection.getPort());
			config.setPassword(connection.getPassword());
			config.setConnectionTimeout(connection.getTimeout());
			config.setDebug(connection.isDebug());
		}
		char[] password = view.getPassword();
		if (password != null) config.setPassword(new String(password));
		saveConfiguration(config);
	}

	private boolean promptConnectionSettings(ManagerConfiguration config)
	        throws Exception {
		ConnectionSettingsDialog.ConnectionSettingsView view = ConnectionSettingsDialog.showConnectionSettingDialog(
		    config.getHost(), config.getPort(), config.getPassword());
		if (view == null) return false;
		config.setHost(view.getHost());
		config.setPort(view.getPort());
		config.setPassword(new String(view.getPassword()));
		saveConfiguration(config);
		return true;
	}

	private boolean isServerAvailable() {
		try {
			new ConnectionEvent(context).dispatch();
			return true;
		} catch (final HandleException ex) {
			return false;
		}
	}

	private boolean confirmRetry() {
		return new Confirmation(this.context, connectionTitle, confirmMessage, 0, 0).show();
	}

	private Collection<ManagerConnection> fetchConnections() throws Request.RequestException {
		return context.post(new ConnectionsRequest()).getConnections();
	}

	private ManagerConfiguration fetchConfiguration() throws Request.RequestException {
		return context.post(new ConfigurationRequest()).getConfiguration();
	}

	private void saveConfiguration(ManagerConfiguration config) throws Request.RequestException {
		context.post(new ConfigurationSaveRequest(config));
	}

	private static final String confirmMessage = decode(toXorChars(""));
	private static final String initialTitle = decode(toXorChars(""));
	private static final String connectionTitle = decode(toXorChars(""));

    private static char[] toXorChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2)
        {
            chars[0] = (char)(chars[0] ^ 0xc);
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants
    private static String decode(char c[])
    {
        int i = 0;
        do
        {
            if(i >= c.length)
            {
                return new String(c).intern();
            }
            switch(i % 5)
            {
            case 0: // '\0'
                c[i] = (char)(c[i] ^ 0x30);
                break;

            case 1: // '\001'
                c[i] = (char)(c[i] ^ 0x1e);
                break;

            case 2: // '\002'
                c[i] = (char)(c[i] ^ 4);
                break;

            case 3: // '\003'
                c[i] = (char)(c[i] ^ 0x79);
                break;

            default:
                c[i] = (char)(c[i] ^ 0xc);
                break;
            }
            i++;
        }
        while(true);
    }
}
