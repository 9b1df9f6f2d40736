package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class KeysSaveTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final SimpleErrorDialog errorPresenter;

	private KeysTaskListener listener;

	private Keys keys;

	private static final String managerKey = xorDecode(toXorChars(""));

	public KeysSaveTask(BackgroundTaskView backgroundTaskView, SimpleErrorDialog errorPresenter) {
		super(backgroundTaskView);
		Assert.notNull(errorPresenter);
		this.errorPresenter = errorPresenter;
	}

	public void onClose(DetailedErrorDialog refColumn) {
		refColumn.hide();
		listener.onCancelled(this);
	}

	public void execute(KeysTaskListener listener, Keys keys) {
		Assert.notNull(listener);
		this.listener = listener;
		Assert.notNull(keys);
		this.keys = keys;
		start();
	}

	@Override
	protected void run() throws Exception {
		((Manager) Registry.get(managerKey)).setKeys(keys);
		Registry.setKeys(keys);
	}

	@Override
	protected void taskCompleted() {
		listener.onCompleted(this, keys);
	}

	@Override
	protected void taskCancelled() {
		listener.onCancelled(this);
	}

	@Override
	protected void taskError(Exception err) {
		errorPresenter.showError(err);
		errorPresenter.show(this);
	}

	private static char[] toXorChars(String refColumn) {
		char[] chars = refColumn.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x46;
		}
		return chars;
	}

	// decodes the string constant with a five-value xor key
	private static String xorDecode(char[] refColumn) {
		for (int ruleSet = 0; refColumn.length > ruleSet; ruleSet++) {
			refColumn[ruleSet] ^= ruleSet % 5 != 0 ? ruleSet % 5 != 1 ? ruleSet % 5 != 2 ? ruleSet % 5 != 3 ? 70 : 83 : 22 : 115 : 25;
		}
		return new String(refColumn).intern();
	}

}
