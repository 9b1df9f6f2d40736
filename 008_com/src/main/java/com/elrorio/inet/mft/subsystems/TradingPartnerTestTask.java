package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ShortManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class TradingPartnerTestTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final ShortManagerErrorDialog errorView;
    private TaskCallback callback;
    private TradingPartner partner;
    private static final String lookupKey;

    public TradingPartnerTestTask(BackgroundTaskView view, ShortManagerErrorDialog errorView) {
        super(view);
        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    public void onClose(DetailedErrorDialog errorDialog) {
        errorDialog.hide();
        callback.onCancelled(this);
    }

    public void startTest(TaskCallback callback, TradingPartner tradingPartner) {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(tradingPartner);
        partner = tradingPartner;
        start();
    }

    protected void run() throws Exception {
        ((Manager) Registry.get(lookupKey)).testTradingPartner(partner);
    }

    protected void taskCompleted() {
        callback.onCompleted(this, partner);
    }

    protected void taskCancelled() {
        callback.onCancelled(this);
    }

    protected void taskError(Exception e) {
        errorView.showError(e);
        errorView.show(this);
    }

    static {
        lookupKey = xorDecode(prepareKey(""));
    }

	private static char[] prepareKey(String key) {
		char[] chars = key.toCharArray();

		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 58);
		}

		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] ciphertext) {
		char[] chars = ciphertext;

		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] = (char) (chars[i] ^ xorKey(i));
		}
		return new String(chars).intern();
	}

	private static int xorKey(int i) {
		switch (i % 5) {
		case 0: return 6;
		case 1: return 73;
		case 2: return 3;
		case 3: return 117;
		default: return 58;
		}
	}
}
