package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ServiceUpdateTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String strings = decodeString(toMaskedChars(""));

	private final ManagerErrorDialog errorReporter;
	private ServiceUpdateListener listener;
	private String domainName;
	private ServiceDescriptor oldService;
	private ServiceDescriptor newService;

	public ServiceUpdateTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
		super(view);
		Assert.notNull(errorReporter);
		this.errorReporter = errorReporter;
	}

	public void onClose(DetailedErrorDialog dialog) {
		dialog.hide();
		listener.cancelled(this);
	}

	public void requestServiceUpdate(
			ServiceUpdateListener listener, String domainName, ServiceDescriptor oldService, ServiceDescriptor newService) {
		Assert.notNull(listener);
		this.listener = listener;

		Assert.notNull(domainName);
		this.domainName = domainName;

		this.oldService = oldService;
		this.newService = newService;

		start();
	}

	@Override
	protected void run() throws Exception {
		Manager m = (Manager) Registry.get(strings);
		deleteOldService(m);
		addNewService(m);
	}

	private void addNewService(Manager m) throws Manager.ManagerException {
		if (newService != null)
			m.addService(domainName, newService);
	}

	private void deleteOldService(Manager m) throws Manager.ManagerException {
		if (oldService != null)
			m.deleteService(domainName, oldService);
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

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'u';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char) ((i % 5) == 0 ? 'F' : ((i % 5) == 1 ? '~' : ((i % 5) == 2 ? '\u0003' : ((i % 5) == 3 ? ' ' : 'u'))));
        }
        return new String(chars).intern();
    }

}
