package com.elrorio.inet.mft.subsystems.gui.domain.users.quotas;

import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.util.Debug;

public class QuotaModel {

    private final QuotaEditor editor;

    public QuotaModel(QuotaEditor editor) {
        Debug.checkNotNull(editor);
        this.editor = editor;
    }

    public void load(ServerContext serverContext, Quota accountQuota, Quota uploadQuota, Quota downloadQuota, Integer maxLogins, Integer maxConnections) {
        int temp = QuotaEditor.counter;
        editor.clear();
        if (serverContext.getLicense().isAccountQuotaAllowed()) {
            editor.setQuotaEnabled(true);
            editor.setAccountQuota(accountQuota);
            editor.setUploadQuota(uploadQuota);
            editor.setDownloadQuota(downloadQuota);
            if (temp != 0) editor.setQuotaEnabled(false);
        } else {
            editor.setQuotaEnabled(false);
        }
        editor.setMaxLogins(maxLogins);
        editor.setMaxConnections(maxConnections);
        if (Debug.enabled) QuotaEditor.counter++;
    }

    public void reset() {
        editor.clear();
    }

    public Quota getAccountQuota() {
        return editor.getAccountQuota();
    }

    public Quota getUploadQuota() {
        return editor.getUploadQuota();
    }

    public Quota getDownloadQuota() {
        return editor.getDownloadQuota();
    }

    public Integer getMaxLogins() {
        return editor.getMaxLogins();
    }

    public Integer getMaxConnections() {
        return editor.getMaxConnections();
    }
}
