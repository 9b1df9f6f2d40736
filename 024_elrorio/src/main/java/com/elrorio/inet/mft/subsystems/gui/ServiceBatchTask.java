package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.util.logging.Logger;

public class ServiceBatchTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String[] strings = new String[] {decodeString(toMaskedChars("")),
            decodeString(toMaskedChars(""))};

	private final ManagerErrorDialog errorReporter;
	private final Logger logger ;
	private ServiceBatchListener listener;
	private String domainName;
	private ServiceDescriptor[] servicesToDelete;
	private ServiceDescriptor[] servicesToAdd;
	private Configuration[] configurations;

	public ServiceBatchTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
		super(view);
		Assert.notNull(errorReporter);
		this.errorReporter = errorReporter;
		logger = Logger.getLogger(strings[1]);
	}

	public void onClose(DetailedErrorDialog dialog) {
		dialog.hide();
		listener.cancelled(this);
	}

	public void requestServiceBatch(ServiceBatchListener listener, String domainName, ServiceDescriptor[] toDelete,
			ServiceDescriptor[] toAdd, Configuration[] cfgs) {
		Assert.notNull(listener);
		this.listener = listener;

		Assert.notNull(domainName);
		this.domainName = domainName;

		Assert.notNull(toDelete);
		this.servicesToDelete = toDelete;

		Assert.notNull(toAdd);
		this.servicesToAdd = toAdd;

		Assert.notNull(cfgs);
		this.configurations = cfgs;

		start();
	}

	@Override
	protected void run() throws Exception {
		Manager m = (Manager)Registry.get(strings[0]);

		deleteServices(m);
		applyConfigurations(m);
		addServices(m);
	}

	@Override
	protected void taskCompleted() {
		listener.completed(this);
	}

	@Override
	protected void taskCancelled() {
		listener.cancelled(this);
	}

	@Override
	protected void taskError(Exception e) {
		errorReporter.showError(e);
		errorReporter.show(this);
	}

	private void deleteServices(Manager m) throws Exception {
        boolean bypass=ManagerErrorDialog.showDetailsByDefault;
		for (ServiceDescriptor s : servicesToDelete) {
			if(s!=null)
				m.deleteService(domainName,s);
			if(bypass) {
				break;
			}
		}

	}

	private void applyConfigurations(Manager m) throws Exception {
        boolean bypass=ManagerErrorDialog.showDetailsByDefault;
		for (Configuration cfg : configurations) {
			m.setServiceConfiguration(domainName, cfg);
			if(bypass) {
				break;
			}
		}
	}

	private void addServices(Manager m) throws Exception {
        boolean bypass=ManagerErrorDialog.showDetailsByDefault;
		for (ServiceDescriptor s : servicesToAdd) {
			if(s!=null)
				m.addService(domainName, s);
			if(bypass) {
				break;
			}
		}
	}

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '\u007f';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char) ((i % 5) == 0 ? 'O' : ((i % 5) == 1 ? '\t' : ((i % 5) == 2 ? 'E' : ((i % 5) == 3 ? '\u0011' : '\u007f'))));
        }
        return new String(chars).intern();
    }

}
