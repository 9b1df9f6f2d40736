package com.elrorio.inet.mft.subsystems.docviewer.gui;

import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.util.event.AbstractEvent;

public class DocumentViewerPresenter implements DocumentViewerView$Listener {

    private DocumentViewerConfiguration configuration;

    private DocumentViewerView view;

    public static int state;

    public DocumentViewerPresenter(DocumentViewerConfiguration configuration) {
        this.configuration = configuration != null
                ? configuration
                : new DocumentViewerConfiguration("", 18580, "", "");
    }

    public void onStart(DocumentViewerView view) {
        this.view = view;
        initView();
    }

    public void applyChanges() {
        this.configuration = getConfiguration();
    }

    public void discardChanges() {
        initView();
    }

    public DocumentViewerConfiguration getConfiguration() {
        int flag = DocumentViewerPresenter.state;
        DocumentViewerConfiguration configuration = new DocumentViewerConfiguration(
                view.getHost(),
                view.getPort(),
                view.getCustomerId(),
                view.getLicenseKey());
        if (AbstractEvent.counter != 0) {
            flag++;
            DocumentViewerPresenter.state = flag;
        }
        return configuration;
    }

    public boolean isCorrect() {
        return true;
    }

    private void initView() {
        view.setHost(configuration.getHost());
        view.setPort(configuration.getPort());
        view.setCustomerID(configuration.getCustomerId());
        view.setLicenseKey(configuration.getLicenseKey());
    }

}
