package com.elrorio.inet.mft.subsystems.docviewer.gui;

import com.elrorio.inet.mft.subsystems.docviewer.DocumentViewerConfiguration;
import com.elrorio.util.event.AbstractEvent;

public class DocumentViewerPresenter implements DocumentViewerView$Listener {

  private DocumentViewerConfiguration configuration;
  private DocumentViewerView view;
  public static boolean presenterToggle;

  public DocumentViewerPresenter(DocumentViewerConfiguration configuration) {
    this.configuration = (null != configuration) ? configuration : new DocumentViewerConfiguration("", 18580, "","");
  }

  @Override
  public void onStart(DocumentViewerView view) {
    this.view = view;
    initView();
  }

  public void applyChanges() {
    configuration = getConfiguration();
  }

  public void discardChanges() {
    initView();
  }

  public DocumentViewerConfiguration getConfiguration() {
    boolean t = presenterToggle;
    DocumentViewerConfiguration dc=  new DocumentViewerConfiguration(view.getHost(), view.getPort(), view.getCustomerId(), view.getLicenseKey());
    if(AbstractEvent.swapPending) {
      presenterToggle = !t;
    }
    return dc;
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
