package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.ServerParameters;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class ServerParametersFetchTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final DetailedManagerErrorDialog errorHandler;
    private ServerParametersFetchTaskListener listener;

    private static final String managerKey = decode(prepare(""));
    private ServerParameters serverParameters;

    public ServerParametersFetchTask(BackgroundTaskView view, DetailedManagerErrorDialog aErrorHandler) {
        super(view);
        Assert.notNull(aErrorHandler);
        errorHandler = aErrorHandler;
    }

    // implementation of DetailedErrorDialog.Listener
    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
	}

    public void launch(ServerParametersFetchTaskListener aLsnr) {
        Assert.notNull(aLsnr);
        listener = aLsnr;
        start();
    }

    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(managerKey);
        serverParameters = manager.getServerParameters();
        Registry.setServerParameters(serverParameters);
     }

    protected void taskCompleted() {
        listener.onCompleted(this, serverParameters);
    }

    protected void taskCancelled() {
        listener.onCancelled(this);
    }

	 protected void taskError(Exception aError) {
		 errorHandler.showError(aError);
		 errorHandler.show(this);
	 }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    // decodes an obfuscated registry key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 43; break;
                case 1: key = 65; break;
                case 2: key = 54; break;
                case 3: key = 112; break;
                default: key = 39; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
