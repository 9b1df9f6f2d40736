package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.ManagerConnectionsRequest;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.ClientWindow;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.subsystems.gui.DomainsLoadTask;
import com.elrorio.inet.mft.subsystems.gui.DomainsTaskListener;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.ServerStatisticsLoadTask;
import com.elrorio.inet.mft.subsystems.gui.ServerStatisticsTaskListener;
import com.elrorio.inet.mft.subsystems.gui.menu.Disconnectable;
import com.elrorio.inet.mft.subsystems.gui.menu.ServerParametersListener;
import com.elrorio.inet.mft.subsystems.gui.menu.ServerParametersTask;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerListener;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.LoadKeysTask;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsListener;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsLoadTask;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StatusEvent;
import com.elrorio.util.gui.tools.StringResource;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

public class ConnectionController implements Disconnectable, ConnectionResultListener, ConnectionChoiceListener,
		ConnectionDialogCallback, ServerParametersListener, SettingsListener, KeyManagerListener,
		ServerStatisticsTaskListener, DomainsTaskListener {

	private final EventContext eventContext;
	private final String connectionName;
	private final ClientWindow clientGui;
	private final String[] serverNames;

	private final ManagerOpenTask loginStep;
	private final ConnectionPrompts loginFailureStep;
	private final ConnectionDialog managerSelection;
	private final ServerParametersTask statusView;
	private final SettingsLoadTask settingsStep;
	private final LoadKeysTask keyManagerStep;
	private final DomainsLoadTask domainsStep;
	private final ServerStatisticsLoadTask serverStatisticsStep;

	private static final String defaultConnectionName = decodeString(toXorChars(""));
	private static final String managerKey = decodeString(toXorChars(""));
	private static final String loginSuccessMessageKey = decodeString(toXorChars(""));
	private static final String logoutMessageKey = decodeString(toXorChars(""));

	public ConnectionController(EventContext eventContext, String connectionName, ClientWindow clientGui,
								String... serverNames) {
		boolean firstOnly = ConnectionDialog.firstOnly;

		Assert.notNull(eventContext);

		this.eventContext = eventContext;

		Assert.notNull(connectionName);

		this.connectionName = connectionName;

		Assert.notNull(clientGui);

		this.clientGui = clientGui;

		Assert.notNull(serverNames);

		this.serverNames = serverNames;

		loginFailureStep = new ConnectionPrompts(this.clientGui.getComponent());

		managerSelection = new ConnectionDialog(this.clientGui.getComponent());

		loginStep = new ManagerOpenTask(new IndeterminateProgressDialog(this.clientGui.getComponent(), false),
                new ManagerErrorDialog(this.clientGui.getComponent()));

		statusView = new ServerParametersTask(new IndeterminateProgressDialog(this.clientGui.getComponent(), false),
                new ManagerErrorDialog(this.clientGui.getComponent()));

		settingsStep = new SettingsLoadTask(new IndeterminateProgressDialog(this.clientGui.getComponent(), false),
                new ManagerErrorDialog(this.clientGui.getComponent()));

		keyManagerStep = new LoadKeysTask(new IndeterminateProgressDialog(this.clientGui.getComponent(), false),
                new ManagerErrorDialog(this.clientGui.getComponent()));

		domainsStep = new DomainsLoadTask(new IndeterminateProgressDialog(this.clientGui.getComponent(), false),
                new ManagerErrorDialog(this.clientGui.getComponent()));

		serverStatisticsStep = new ServerStatisticsLoadTask(new IndeterminateProgressDialog(this.clientGui.getComponent(), false),
                new ManagerErrorDialog(this.clientGui.getComponent()));

		if (AbstractEvent.flag) {
			ConnectionDialog.firstOnly = !firstOnly;
		}
	}

	// Disconnectable
	public void disconnect() {
		((Manager) Registry.get(managerKey)).close();

		new StatusEvent(eventContext, new StringResource(eventContext, logoutMessageKey).toString()).fire();

		clientGui.reset();

		clientGui.disableActions(serverNames);

		loadManagerConnections();
	}

	// ConnectionDialogCallback
	public void connect(ConnectionDialog connectionDialog) {
		ManagerConfiguration configuration = ((Manager) Registry.get(managerKey)).getConfiguration();

		ManagerConnection connection = connectionDialog.getSelectedConnection();
		
		String password = connectionDialog.getPassword();
		
		ManagerConfiguration newConfiguration = new ManagerConfiguration(configuration);

		if(connection != null) {
			newConfiguration.setHost(connection.getHost());

			newConfiguration.setPort(connection.getPort());

			newConfiguration.setPassword(connection.getPassword());

			newConfiguration.setConnectionTimeout(connection.getTimeout());

			newConfiguration.setConnectionName(connection.getName());
		}
		
		if (newConfiguration.isPromptForPassword()) {
			newConfiguration.setPassword(password);
		}

		connectionDialog.dispose();

		try {
			((Manager) Registry.get(managerKey)).setConfiguration(newConfiguration);

			loginStep.startWithListener(this);
		} catch (Manager.ManagerException e) {
			loginFailureStep.reportFailure(this);
		}
	}
	
	public void disposeDialog(ConnectionDialog connectionDialog) {
		connectionDialog.dispose();
	}

	// ManagerOpenTask results
	public void onLoginSuccess(ManagerOpenTask task) {
		new StatusEvent(eventContext, new StringResource(eventContext, loginSuccessMessageKey).toString()).fire();

		clientGui.enableActions(serverNames);

		clientGui.disableActions(new String[] {connectionName});

		statusView.startLoading(this);
	}

	public void showManagerList(ManagerOpenTask task) {
		managerSelection.showDialog(this);
	}

	// ConnectionPrompts results
	public void onConfigLoaded(ConnectionPrompts prompt) {
		managerSelection.showDialog(this);
	}

	public void onConfigFailed(ConnectionPrompts prompt) {
		managerSelection.showDialog(this);
	}

	public void onConfigRefreshed(ConnectionPrompts prompt) {
		managerSelection.showDialog(this);
	}

	// ServerParametersListener
	public void onParametersLoaded(ServerParametersTask task, ServerParameters parameters) {
		settingsStep.load(this);
	}

	public void onTaskIdle(ServerParametersTask task) {

	}

	// SettingsListener
	public void settingsSaved(SettingsLoadTask task, ManagerConfiguration configuration,
							  WebServiceDescriptor webService, String[] operations, EmailServiceDescriptor emailService,
							  FailoverServiceConfiguration failoverService, ManagementAccessServiceConfiguration managementAccess,
							  DocumentViewerConfiguration viewer, SearchingServiceConfiguration search,
							  DomainsAutostart autostart) {
		keyManagerStep.load(this);
	}

	public void settingsCancelled(SettingsLoadTask task) {
	}

	// KeyManagerListener
	public void onKeysSaved(LoadKeysTask task, Keys keys) {
		domainsStep.execute(this);
	}

	public void onKeysIdle(LoadKeysTask task) {
	}

	// DomainsTaskListener
	public void domainsLoaded(DomainsLoadTask task, DomainDescriptor[] domains) {
		boolean firstOnly = ConnectionDialog.firstOnly;
		Arrays.sort(domains);
        for (DomainDescriptor domain : domains) {
            clientGui.addDomain(domain);
			if (firstOnly) {
				break;
			}
        }
		
		serverStatisticsStep.execute(this);
	}

	public void loadCancelled(DomainsLoadTask task) {
	}

	// ServerStatisticsTaskListener
	public void statisticsLoaded(ServerStatisticsLoadTask task, ServerStatistics statistics) {
		clientGui.setStatistics(statistics);
	}

	public void loadCancelled(ServerStatisticsLoadTask task) {
	}

	private void loadManagerConnections() {
		ManagerConfiguration configuration = ((Manager) Registry.get(managerKey)).getConfiguration();

		Collection<ManagerConnection> connections = buildConnectionList(configuration);

		managerSelection.populate(connections, configuration.isPromptForPassword());

		managerSelection.showDialog(this);
	}

	private Collection<ManagerConnection> buildConnectionList(ManagerConfiguration configuration) {
		ManagerConnection defaultConnection = new ManagerConnection(resolveConnectionName(configuration));

		defaultConnection.setHost(configuration.getHost());

		defaultConnection.setPort(configuration.getPort());

		defaultConnection.setPassword(configuration.getPassword());

		defaultConnection.setTimeout(configuration.getConnectionTimeout());

		defaultConnection.setDebug(configuration.getDebug());

		Set<ManagerConnection> result = CollectionTools.newLinkedSet();

		result.add(defaultConnection);

		try	{
			ManagerConnectionsRequest messageRequest = new ManagerConnectionsRequest();

			result.addAll(eventContext.post(messageRequest).getManagerConnections());

		} catch(Exception e) {
			return CollectionTools.list(defaultConnection);
		}

		return result;
	}

	private String resolveConnectionName(ManagerConfiguration configuration) {
		return configuration.getConnectionName() != null ? configuration.getConnectionName() : defaultConnectionName;
	}

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
    	if (chars.length < 2) {
    		chars[0] ^= 69;
        }
    	return chars;
    }

    private static String decodeString(final char[] chars) {
        char[] out = chars;
    	for (int i = 0, len = out.length; i < len; i++) {
    		out[i] = (char) (out[i] ^ ((i % 5 == 0) ? 125 : ((i % 5 == 1) ? 1 : ((i % 5 == 2) ? 75 : ((i % 5 == 3) ? 17 : 69)))));
    	}
    	return new String(out).intern();
    }
}
