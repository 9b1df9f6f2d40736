package com.elrorio.inet.mft.subsystems.gui.domain.users.quotas;

import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Checks;

public class UserQuotaEditor  {

    private final QuotaPanel panel;

    public UserQuotaEditor(QuotaPanel panel) {
        Checks.notNull(panel);
        this.panel = panel;
    }

    public void applySettings(ServerConfiguration serverConfiguration, Quota uploadQuota, Quota downloadQuota, Quota deleteQuota, Integer maxSessions, Integer maxConnections) {
        boolean skip = QuotaPanel.skipReset;

        panel.resetFields();
        if (serverConfiguration.getServerParameters().isAccountQuotaAllowed()) {
            panel.setEditable(true);

            panel.setUploadQuota(uploadQuota);
            panel.setDownloadQuota(downloadQuota);
            panel.setDeleteQuota(deleteQuota);

            if (skip) {
                panel.setEditable(false);
            }
        } else {
            panel.setEditable(false);
        }
        panel.setMaxSessions(maxSessions);
        panel.setMaxConnections(maxConnections);

        if (Checks.counter != 0) {
            QuotaPanel.skipReset = !skip;
        }
    }

    public void reset() {
        panel.resetFields();
    }

    public Quota getUploadQuota() {
        return panel.getUploadQuota();
    }

    public Quota getDownloadQuota() {
        return panel.getDownloadQuota();
    }

    public Quota getDeleteQuota() {
        return panel.getDeleteQuota();
    }

    public Integer getMaxSessions() {
        return panel.getMaxSessions();
    }

    public Integer getMaxConnections() {
        return panel.getMaxConnections();
    }

}
