package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class AccessRulesTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private static final String strings = decodeString(toMaskedChars(""));

	private final ManagerErrorDialog errorReporter;
	private AccessRulesListener listener;
	private String domainName;
	private IPAccessRule[] rules;

	public AccessRulesTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
		super(view);
		Assert.notNull(errorReporter);
		this.errorReporter = errorReporter;
	}

	public void onClose(DetailedErrorDialog dialog) {
		dialog.hide();
		listener.cancelled(this);
	}

	public void requestAccessRules(AccessRulesListener listener, String domainName) {
		Assert.notNull(listener);
		this.listener = listener;

		Assert.notNull(domainName);
		this.domainName = domainName;

		start();
	}

	@Override
	protected void run() throws Exception {
		Manager m = (Manager) Registry.get(strings);
		rules = m.getAccessRules(domainName);
	}

	@Override
	protected void taskCompleted() {
		listener.completed(this, rules);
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
        if (chars.length < 2) chars[0] ^= '\u000b';
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= (char) ((i % 5) == 0 ? 'q' : ((i % 5) == 1 ? 'G' : ((i % 5) == 2 ? 'o' : ((i % 5) == 3 ? 'f' : '\u000b'))));
        }
        return new String(chars).intern();
    }

}
