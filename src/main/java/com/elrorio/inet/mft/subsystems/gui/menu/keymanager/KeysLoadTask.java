package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class KeysLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final SimpleErrorDialog errorPresenter;

	private KeyManagerCallback listener;

	private Keys keys;

	private static final String managerKey = xorDecode(toXorChars(""));

	public KeysLoadTask(BackgroundTaskView backgroundTaskView, SimpleErrorDialog errorPresenter) {
		super(backgroundTaskView);
		Assert.notNull(errorPresenter);
		this.errorPresenter = errorPresenter;
	}

	public void onClose(DetailedErrorDialog refColumn) {
		refColumn.hide();
		listener.closed(this);
	}

	public void execute(KeyManagerCallback keyManagerCallback) {
		Assert.notNull(keyManagerCallback);
		this.listener = keyManagerCallback;
		start();
	}

	@Override
	protected void run() throws Exception {
		keys = ((Manager) Registry.get(managerKey)).getKeys();
		Registry.setKeys(keys);
	}

	@Override
	protected void taskCompleted() {
		listener.keysChanged(this, keys);
	}

	@Override
	protected void taskCancelled() {
		listener.closed(this);
	}

	@Override
	protected void taskError(Exception err) {
		errorPresenter.showError(err);
		errorPresenter.show(this);
	}

	private static char[] toXorChars(String refColumn) {
		char[] chars = refColumn.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x37;
		}
		return chars;
	}

	// decodes the string constant with a five-value xor key
	private static String xorDecode(char[] refColumn) {
		for (int ruleSet = 0; refColumn.length > ruleSet; ruleSet++) {
			refColumn[ruleSet] ^= ruleSet % 5 != 0 ? ruleSet % 5 != 1 ? ruleSet % 5 != 2 ? ruleSet % 5 != 3 ? 55 : 27 : 17 : 16 : 78;
		}
		return new String(refColumn).intern();
	}

}
