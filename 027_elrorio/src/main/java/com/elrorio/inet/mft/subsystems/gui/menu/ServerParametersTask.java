package com.elrorio.inet.mft.subsystems.gui.menu;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.ServerParameters;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ServerParametersTask extends BackgroundTask implements DetailedErrorDialog.Listener {
    private final ManagerErrorDialog errorReporter;

    private ServerParametersListener callback;

    private ServerParameters parameters;

    private static final String managerKey = decodeString(toXorChars(""));
	// Shared toggle flag, read and flipped by other menu classes.
	public static boolean initialized = false;

	public ServerParametersTask(BackgroundTaskView view, ManagerErrorDialog errorReporter) {
        super(view);

        Assert.notNull(errorReporter);

        this.errorReporter = errorReporter;
    }

    public void onClose(DetailedErrorDialog error) {
        error.hide();

        callback.onTaskIdle(this);
    }

    public void startLoading(ServerParametersListener callback) {
        Assert.notNull(callback);

        this.callback = callback;

        start();
    }

    @Override
    protected void run() throws Exception {
        parameters = ((Manager) Registry.get(managerKey)).getServerParameters();

        Registry.setServerParameters(parameters);
    }

    @Override
    protected void taskCompleted() {
        callback.onParametersLoaded(this, parameters);
    }

    @Override
    protected void taskCancelled() {
        callback.onTaskIdle(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorReporter.showError(e);
        
        errorReporter.show(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
    	if (chars.length < 2) {
    		chars[0] ^= 116;
        }
    	return chars;
    }

    private static String decodeString(final char[] chars) {
        char[] out = chars;
    	for (int i = 0, len = out.length; i < len; i++) {
    		out[i] = (char) (out[i] ^ ((i % 5 == 0) ? 39 : ((i % 5 == 1) ? 19 : ((i % 5 == 2) ? 90 : ((i % 5 == 3) ? 125 : 116)))));
    	}
    	return new String(out).intern();
    }
}
