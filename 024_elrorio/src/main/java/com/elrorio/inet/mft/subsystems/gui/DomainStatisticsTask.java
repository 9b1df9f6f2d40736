package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.transfer.DomainStatistics;
import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class DomainStatisticsTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String strings = decodeString(toMaskedChars(""));

	private final ManagerErrorDialog errorReporter;
	private DomainStatisticsListener listener;
	private String domainName;
	private DomainStatistics statistics;

	public DomainStatisticsTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
		super(view);
		Assert.notNull(errorReporter);
		this.errorReporter = errorReporter;
	}

	public void onClose(DetailedErrorDialog dialog) {
		dialog.hide();
		listener.cancelled(this);
	}

	public void requestDomainStatistics(DomainStatisticsListener listener, String domainName) {
		Assert.notNull(listener);
		this.listener = listener;

		Assert.notNull(domainName);
		this.domainName = domainName;

		start();
	}

	@Override
	protected void run() throws Exception {
		Manager m = (Manager) Registry.get(strings);
		statistics = m.getDomainStatistics(domainName);
	}

	@Override
	protected void taskCompleted() {
		listener.completed(this, statistics);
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
        if (chars.length < 2) chars[0] ^= 'I';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char) ((i % 5) == 0 ? 5 : ((i % 5) == 1 ? 66 : ((i % 5) == 2 ? 26 : ((i % 5) == 3 ? 126 : 'I'))));
        }
        return new String(chars).intern();
    }

}
