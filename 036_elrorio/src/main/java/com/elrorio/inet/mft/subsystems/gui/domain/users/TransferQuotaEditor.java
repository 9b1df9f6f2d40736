package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.subsystems.gui.operation.TransferQuotaLoadListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TransferQuotaLoadOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Arguments;

import java.awt.Component;

public class TransferQuotaEditor implements AccountSelectionListener,
                                            TransferQuotaLoadListener {

    private final TransferQuotaDialog view;
    private final TransferQuotaLoadOperation loader;

    private TransferQuotaEditorListener listener;
    private String login;

    public static TransferQuotaEditor create(Component parent) {
        return new TransferQuotaEditor(
                new TransferQuotaDialog(parent),
                TransferQuotaLoadOperation.create(parent)
        );
    }

    public TransferQuotaEditor(TransferQuotaDialog view, TransferQuotaLoadOperation loader) {
        Arguments.checkNotNull(view);
        this.view = view;
        Arguments.checkNotNull(loader);
        this.loader = loader;
    }

    public void init(TransferQuotaEditorListener listener, ManagementService managementService, String domain, String login) {
        Arguments.checkNotNull(listener);
        this.listener = listener;
        Arguments.checkNotNull((Object) login);
        this.login = login;
        loader.start(this, managementService, domain, login);
    }

    @Override
    public void onQuotaLoaded(TransferQuotaLoadOperation controller, AccountTransferQuota quota) {
        view.setLogin(login);
        view.setDownloadsQuota(quota != null ? quota.getDownloadsQuota() : null);
        view.setUploadsQuota(quota != null ? quota.getUploadsQuota() : null);
        view.setTransfersQuota(quota != null ? quota.getTransfersQuota() : null);
        view.open(this);
    }

    @Override
    public void onQuotaLoadCancelled(TransferQuotaLoadOperation controller) {
        listener.onEditorClosed(this);
    }

    @Override
    public void onAccountChanged(TransferQuotaDialog dialog) {
        view.close();
        reset();
        listener.onEditorClosed(this);
    }

    private void reset() {
        login = null;
    }
}
