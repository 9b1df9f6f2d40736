package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.inet.mft.ManagerConnectionSettings;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementService;

public class ManagerConnectTask implements Runnable {

    private final ManagerConnectionSettings settings;
    private final boolean refreshOnFinish;
    private volatile boolean finished;
    private volatile Throwable error;
    final FailoverManager owner;

    public ManagerConnectTask(FailoverManager owner, ManagerConnectionSettings settings, boolean refreshOnFinish) {
        this.owner = owner;
        this.settings = settings;
        this.refreshOnFinish = refreshOnFinish;
    }

    @Override
    public void run() {
        try {
            ManagerConfiguration mc =
                new ManagerConfiguration(
                    this.settings.address.getHost(), this.settings.address.getPort(),
                    this.settings.username, this.settings.password, this.settings.timeout
                );
            FailoverManager.access$1500(this.owner, mc);
            this.owner.managementService.setConfiguration(mc);
            openManager();
            IPSubstitutor ipSubstitutor = settings.ipSubstitutor;
            boolean transitionMode = settings.transitionMode;
            this.owner.pushDbDrivers();
            this.owner.pushKeys();
            this.owner.pushSearchingConfiguration();
            this.owner.pushDocumentViewerConfiguration();
            this.owner.pushManagementAccessConfiguration();
            this.owner.pushEmailConfiguration();
            FailoverManager.access$800(this.owner, ipSubstitutor, transitionMode);
            this.owner.pushManagementWebServerConfiguration(ipSubstitutor, true);
            this.owner.pushRegistrationServiceConfiguration();
            this.owner.pushAdministrators();
            this.owner.pushDomains(ipSubstitutor, transitionMode);
            this.owner.logSyncComplete();
            this.owner.fireSynchronizationEvents();
        } catch (Throwable e) {
            this.error = e;
            this.owner.handleManagerError(e);
        } finally {
            this.owner.managementService.close();
            this.finished = true;
            onFinish();
        }
    }

    private void onFinish() {
        if (this.refreshOnFinish) {
            this.owner.startService();
        }
    }

    private void openManager() throws Exception {
        try {
            this.owner.managementService.open();
        } catch (ManagementService.ManagerIOException e) {
            throw new WrappedLicenseException(e, null);
        } catch (ManagementService.ManagerException e) {
            throw new WrappedException(e, null);
        }
    }

    static Throwable getError(ManagerConnectTask task) {
        return task.error;
    }

    static boolean isFinished(ManagerConnectTask task) {
        return task.finished;
    }
}
