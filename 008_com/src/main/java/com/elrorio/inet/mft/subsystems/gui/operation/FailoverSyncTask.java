package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.FailoverSyncState;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.Timeout;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

/**
 * BackgroundTask which asks the manager to sync the server state using a failover service configuration,
 * then polls the sync state until it completes and fails if the sync reported an error.
 */
public class FailoverSyncTask extends BackgroundTask implements DetailedErrorDialog.Listener {

    // =================================================================================================================
    // ATTRIBUTES

    private final ManagerErrorDialog errorHandler;
    private FileIndexingListener listener;
    private FailoverServiceConfiguration configuration;
    private static final String managerKey = decodeKey(toKeyChars(""));

    // =================================================================================================================
    // CONSTRUCTORS

    public FailoverSyncTask(BackgroundTaskView backgroundView, ManagerErrorDialog errorHandler) {
        super(backgroundView);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    // =================================================================================================================
    // PUBLIC API

    @Override
    public void onClose(DetailedErrorDialog source) {
        source.hide();
        listener.onCancelled(this);
    }

    public void startTask(FileIndexingListener listener, FailoverServiceConfiguration configuration) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(configuration);
        this.configuration = configuration;
        start();
    }

    // =================================================================================================================
    // ABSTRACT METHOD IMPLEMENTATION

    @Override
    protected void run() throws Exception {
        Manager manager = (Manager) Registry.get(managerKey);
        manager.syncServerState(configuration.getManagerConfiguration().getHost(),
                configuration.getManagerConfiguration().getPort(),
                configuration.getManagerConfiguration().getConnectionTimeout(),
                configuration.getManagerConfiguration().getUsername(),
                configuration.getManagerConfiguration().getPassword(),
                configuration.getIpSubstitutor(),
                configuration.isForceStart());
        waitForSync(manager);
    }

    @Override
    protected void taskCompleted() {
        listener.onCompleted(this);
    }

    @Override
    protected void taskCancelled() {
        listener.onCancelled(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private void waitForSync(Manager manager) throws Exception {
        FailoverSyncState result = null;
        while (true) {
            Timeout.waitUntilExceeded(3000L);
            result = manager.getSyncState();
            if (result.isCompleted()) {
                checkSyncState(result);
                break;
            }
        }
    }

    private void checkSyncState(FailoverSyncState result) throws Exception {
        if(result.getError() != null) throw new Exception(result.getError());
    }

    private static char[] toKeyChars(String keyStr) {
        char[] chars = keyStr.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 41);
        }

        return chars;
    }

    // XOR-decodes a registry key
    private static String decodeKey(char[] chars) {
        int i = 0;

        for(int length = chars.length; i < length; ++i) {
            chars[i] = (char)(chars[i] ^ switch(i % 5) {
                case 0 -> 62;
                case 1 -> 55;
                case 2 -> 91;
                case 3 -> 93;
                default -> 41;
            });
        }

        return (new String(chars)).intern();
    }
}
