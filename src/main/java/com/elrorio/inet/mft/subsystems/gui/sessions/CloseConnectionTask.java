package com.elrorio.inet.mft.subsystems.gui.sessions;

import com.elrorio.inet.filetransfer.ConnectionStatistics;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class CloseConnectionTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    private final SimpleErrorDialog errorView;

    private SessionRemovalListener callback;
    private String domainName;
    private ConnectionStatistics statistics;

    private static final String managerKey = fromXorChars(toXorChars(""));

    public CloseConnectionTask(BackgroundTaskView view, SimpleErrorDialog errorView) {
        super(view);
        Assert.notNull(errorView);
        this.errorView = errorView;
    }

    public void onClose(DetailedErrorDialog dlg) {
        dlg.hide();
        callback.onSessionsRefreshed(this);        
    }

    public void execute(SessionRemovalListener callback, String domainName, ConnectionStatistics statistics) {
        Assert.notNull(callback);
        this.callback = callback;
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(statistics);
        this.statistics = statistics;
        super.start();
    }

    @Override
    protected void run() throws Exception {
        Manager mgr = (Manager) Registry.get(managerKey);
        mgr.closeDomainConnection(domainName, statistics.getLocalAddress(), statistics.getLocalPort(),
                statistics.getRemoteAddress(), statistics.getRemotePort());
    }

    @Override
    protected void taskCompleted() {
        callback.onSessionRemoved(this, statistics);
    }

    @Override
    protected void taskCancelled() {
        callback.onSessionsRefreshed(this);
    }

    @Override
    protected void taskError(Exception error) {
        errorView.showError(error);
        errorView.show(this);
    }

    private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) chars[0] ^= 43;
		return chars;
	}
	
	
	private static String fromXorChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
			switch (i % 5) {
               case 0:
                   chars[i] ^= 0x5a;
                   break;
               case 1:
                   chars[i] ^= 0x03;
                   break;
               case 2:
            	   chars[i] ^= 0x6b;
                   break;
               case 3:
            	   chars[i] ^= 0x7f;
                   break;
               default:
            	   chars[i] ^= 0x2b;                  
            }
        }
        return new String(chars).intern();
    }

}
