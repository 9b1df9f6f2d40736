package com.elrorio.inet.mft.subsystems.docviewer.gui;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.util.event.AbstractEvent;

public class DocumentViewerPresenter implements DocumentViewerView$Listener {
    private DocumentViewerView view;
    private DocumentViewerConfiguration configuration = new DocumentViewerConfiguration("", 18580, "", "");
    public static int guardCount;

    public void onStart(DocumentViewerView view, DocumentViewerConfiguration configuration) {
        this.view = view;
        setConfiguration(configuration);
    }

    public void applyChanges() {
        configuration = getConfiguration();
    }

    public void discardChanges() {
        initView();
    }

    public boolean isCorrect() {
        return true;
    }

    public void setConfiguration(DocumentViewerConfiguration configuration) {
        this.configuration = configuration;
        initView();
    }

    public DocumentViewerConfiguration getConfiguration() {
        int guard = guardCount;
        DocumentViewerConfiguration configuration = new DocumentViewerConfiguration(view.getHost(), view.getPort(), view.getCustomerId(), view.getLicenseKey());
        if (AbstractEvent.guardFlag) {
            guard++;
            guardCount = guard;
        }
        return configuration;
    }

    private void initView() {
        view.setHost(configuration.getHost());
        view.setPort(configuration.getPort());
        view.setCustomerID(configuration.getCustomerId());
        view.setLicenseKey(configuration.getLicenseKey());
    }
}
