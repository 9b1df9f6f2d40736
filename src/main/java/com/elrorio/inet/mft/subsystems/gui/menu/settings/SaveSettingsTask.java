package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.filetransfer.DocumentViewerConfiguration;
import com.elrorio.inet.filetransfer.DomainsAutoStart;
import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class SaveSettingsTask
  extends BackgroundTask
  implements DetailedErrorDialog.Listener
{
  private final SimpleErrorDialog errorHandler;
  private  SettingsSaveCallback listener;
  private ManagerConfiguration managerConfiguration;
  private WebServiceDescriptor webServiceDescriptor;
  private String[] dbDrivers;
  private EmailServiceDescriptor emailDescriptor;
  private FailoverServiceConfiguration failoverConfiguration;
  private ManagementAccessServiceConfiguration managementAccessConfiguration;
  private DocumentViewerConfiguration documentViewerConfiguration;
  private SearchingServiceConfiguration searchingConfiguration;
  private DomainsAutoStart domainsAutoStart;
  private static final String[] encodedStrings = {
    unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")),
    unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")),
    unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")),
    unscramble(scrambleChars(""))};

  public SaveSettingsTask( BackgroundTaskView view,  SimpleErrorDialog errorHandler) {
    super(view);
    Assert.notNull(errorHandler);
    this.errorHandler = errorHandler;
  }

  public void onClose( DetailedErrorDialog dialog) {
    dialog.hide();
    listener.onSaveCancelled(this);
  }

  public void save(
    SettingsSaveCallback listener,
    ManagerConfiguration managerConfiguration,
    WebServiceDescriptor webServiceDescriptor,
    String[] dbDrivers,
    EmailServiceDescriptor emailDescriptor,
    FailoverServiceConfiguration failoverConfiguration,
    ManagementAccessServiceConfiguration managementAccessConfiguration,
    DocumentViewerConfiguration documentViewerConfiguration,
    SearchingServiceConfiguration searchingConfiguration,
    DomainsAutoStart domainsAutoStart) {
    Assert.notNull(listener);
    this.listener = listener;
    Assert.notNull(managerConfiguration);
    this.managerConfiguration = managerConfiguration;
    Assert.notNull(webServiceDescriptor);
    this.webServiceDescriptor = webServiceDescriptor;
    Assert.notNull(dbDrivers);
    this.dbDrivers = dbDrivers;
    Assert.notNull(emailDescriptor);
    this.emailDescriptor = emailDescriptor;
    Assert.notNull(failoverConfiguration);
    this.failoverConfiguration = failoverConfiguration;
    Assert.notNull(managementAccessConfiguration);
    this.managementAccessConfiguration = managementAccessConfiguration;
    Assert.notNull(documentViewerConfiguration);
    this.documentViewerConfiguration = documentViewerConfiguration;
    Assert.notNull(searchingConfiguration);
    this.searchingConfiguration = searchingConfiguration;
    Assert.notNull(domainsAutoStart);
    this.domainsAutoStart = domainsAutoStart;
    start();
  }

  protected void run() throws Exception {
    int updateCount = SettingsDialog.updateCount;


    Manager manager = (Manager) Registry.get(encodedStrings[7]);
    manager.setServerManagementServiceConfiguration(managerConfiguration);
    Registry.set(encodedStrings[0], managerConfiguration);
    manager.setWebServiceConfiguration(webServiceDescriptor);
    Registry.set(encodedStrings[3], webServiceDescriptor);
    manager.setDbDrivers(dbDrivers);
    Registry.set(encodedStrings[5], dbDrivers);
    manager.setEmailServiceConfiguration(emailDescriptor);
    Registry.set(encodedStrings[4], emailDescriptor);
    manager.setFailoverServiceConfiguration(failoverConfiguration);
    Registry.set(encodedStrings[6], failoverConfiguration);
    manager.setManagementAccessServiceConfiguration(managementAccessConfiguration);
    Registry.set(encodedStrings[9], managementAccessConfiguration);
    manager.setDocumentViewerConfiguration(documentViewerConfiguration);
    Registry.set(encodedStrings[2], documentViewerConfiguration);
    manager.setSearchingServiceConfiguration(searchingConfiguration);
    Registry.set(encodedStrings[8], searchingConfiguration);
    manager.setDomainsAutostart(domainsAutoStart);
    Registry.set(encodedStrings[1], domainsAutoStart);
    if (AbstractEvent.controlFlag)
      SettingsDialog.updateCount = updateCount + 1;
  }

  protected void taskCompleted() {
    listener.onSaved(this);
  }

  protected void taskCancelled() {
    listener.onSaveCancelled(this);
  }

  protected void taskError( Exception e) {
    errorHandler.showError(e);
    errorHandler.show(this);
  }
    private static char[] scrambleChars(String inString) {
      char[] chars = inString.toCharArray();
      if (chars.length < 2)
        chars[0] ^= 0x1f;
      return chars;
    }
  private static String unscramble(char[] x) {
    int len = x.length;
    for (int i = 0; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 118;
          break;
        case 1:
          mask = 44;
          break;
        case 2:
          mask = 90;
          break;
        case 3:
          mask = 74;
          break;
        default:
          mask = 31;
          break;
      }
      x[i] = (char) (x[i] ^ mask);
    }
    return (new String(x)).intern();
  }
}
