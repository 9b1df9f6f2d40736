package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.DomainsAutostart;
import com.elrorio.inet.mft.EmailServiceDescriptor;
import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class SettingsLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ManagerErrorDialog errorHandler;
    private SettingsListener listener;
    private ManagerConfiguration serverConfiguration;
    private WebServiceDescriptor webServiceDescriptor;
    private String[] dbDrivers;
    private EmailServiceDescriptor emailServiceDescriptor;
    private FailoverServiceConfiguration failoverConfiguration;
    private ManagementAccessServiceConfiguration managementAccessConfiguration;
    private DocumentViewerConfiguration documentViewerConfiguration;
    private SearchingServiceConfiguration searchingConfiguration;
    private DomainsAutostart domainsAutostart;
	private static final String[] registryKeys;


	static {
		registryKeys = new String[] {
				xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")), 
				xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")),
				xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")),
				xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")),
				xorDecode(toSettingsChars("")), xorDecode(toSettingsChars("")) 
		};
	}
	
	private static char[] toSettingsChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x2e);
		}
		return chars;
	}

	// decodes the encoded string constants
	private static String xorDecode(char[] chars) {
		for (int ix = 0, n = chars.length; ix < n; ++ix) {
			char c = chars[ix];
			switch (ix % 5) {
			case 0:
				c = (char) (c ^ 0x42);
				break;
			case 1:
				c = (char) (c ^ 0x77);
				break;
			case 2:
				c = (char) (c ^ 0x5f);
				break;
			case 3:
				c = (char) (c ^ 0x16);
				break;
			default:
				c = (char) (c ^ 0x2e);
				break;
			}
			chars[ix] = c;
		}
		return new String(chars).intern();
	}

	
    public SettingsLoadTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorHandler) {
        super(backgroundTaskView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.settingsCancelled(this);
    }

	public void load(SettingsListener l) {
		Assert.notNull(l);
		listener = l;
		start();
	}

	protected void run() throws Exception {
		int count = SettingsDialog.toggleCount;
		Manager manager = (Manager) Registry.get(registryKeys[0]);
		serverConfiguration = manager.getServerManagementServiceConfiguration();
		Registry.set(registryKeys[4], serverConfiguration);

		webServiceDescriptor = manager.getWebServiceConfiguration();
		Registry.set(registryKeys[9], webServiceDescriptor);

		dbDrivers = manager.getDbDrivers();
		Registry.set(registryKeys[6], dbDrivers);

		emailServiceDescriptor = manager.getEmailServiceConfiguration();
		Registry.set(registryKeys[5], emailServiceDescriptor);

		failoverConfiguration = manager.getFailoverServiceConfiguration();
		Registry.set(registryKeys[8], failoverConfiguration);

		managementAccessConfiguration = manager.getManagementAccessServiceConfiguration();
		Registry.set(registryKeys[2], managementAccessConfiguration);

		documentViewerConfiguration = manager.getDocumentViewerConfiguration();
		Registry.set(registryKeys[3], documentViewerConfiguration);

        searchingConfiguration = manager.getSearchingServiceConfiguration();
        Registry.set(registryKeys[7], searchingConfiguration);

        domainsAutostart = manager.getDomainsAutostart();
        Registry.set(registryKeys[1], domainsAutostart);

        // bumps the shared counter while the event toggle is set
        if (AbstractEvent.toggled) {
            count++;
            SettingsDialog.toggleCount = count;
        }
    }

	protected void taskCompleted() {
		listener.settingsSaved(
                this, serverConfiguration, webServiceDescriptor,
                dbDrivers, emailServiceDescriptor, failoverConfiguration,
                managementAccessConfiguration, documentViewerConfiguration,
                searchingConfiguration, domainsAutostart
        );
	}

	protected void taskCancelled() {
        listener.settingsCancelled(this);
	}

	protected void taskError(Exception e) {
		errorHandler.showError(e);
        errorHandler.show(this);
	}
}
