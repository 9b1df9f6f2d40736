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
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class LoadSettingsTask
  extends BackgroundTask
  implements DetailedErrorDialog.Listener
{
  private final SimpleErrorDialog errorHandler;
  private  SettingsLoadCallback listener;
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

  public LoadSettingsTask(BackgroundTaskView view, SimpleErrorDialog errorHandler) {
    super(view);
    Assert.notNull(errorHandler);
    this.errorHandler = errorHandler;
  }

  public void onClose(DetailedErrorDialog dialog) {
    dialog.hide();
    listener.onLoadCancelled(this);
  }

  public void load( SettingsLoadCallback listener) {
    Assert.notNull(listener);
    this.listener = listener;
    start();
  }

  protected void run() throws Exception {
    Manager manager = (Manager) Registry.get(encodedStrings[8]);
    managerConfiguration = manager.getServerManagementServiceConfiguration();
    Registry.set(encodedStrings[6], managerConfiguration);
    webServiceDescriptor = manager.getWebServiceConfiguration();
    Registry.set(encodedStrings[3], webServiceDescriptor);
    dbDrivers = manager.getDbDrivers();
    Registry.set(encodedStrings[1], dbDrivers);
    emailDescriptor = manager.getEmailServiceConfiguration();
    Registry.set(encodedStrings[2], emailDescriptor);
    failoverConfiguration = manager.getFailoverServiceConfiguration();
    Registry.set(encodedStrings[7], failoverConfiguration);
    managementAccessConfiguration = manager.getManagementAccessServiceConfiguration();
    Registry.set(encodedStrings[4], managementAccessConfiguration);
    documentViewerConfiguration = manager.getDocumentViewerConfiguration();
    Registry.set(encodedStrings[9], documentViewerConfiguration);
    searchingConfiguration = manager.getSearchingServiceConfiguration();
    Registry.set(encodedStrings[0], searchingConfiguration);
    domainsAutoStart = manager.getDomainsAutostart();
    Registry.set(encodedStrings[5], domainsAutoStart);
  }

  protected void taskCompleted() {
    listener.onSettingsLoaded(
      this,
      managerConfiguration,
      webServiceDescriptor,
      dbDrivers,
      emailDescriptor,
      failoverConfiguration,
      managementAccessConfiguration,
      documentViewerConfiguration, searchingConfiguration, domainsAutoStart);
  }

  protected void taskCancelled() {
    listener.onLoadCancelled(this);
  }

  protected void taskError(Exception e) {
    errorHandler.showError(e);
    errorHandler.show(this);
  }
    private static char[] scrambleChars(String inString) {
      char[] chars = inString.toCharArray();
      if (chars.length < 2)
        chars[0] ^= 0x71;
      return chars;
    }
  private static String unscramble(char[] x) {
    int len = x.length;
    for (int i = 0; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 107;
          break;
        case 1:
          mask = 73;
          break;
        case 2:
          mask = 73;
          break;
        case 3:
          mask = 107;
          break;
        default:
          mask = 113;
          break;
      }
      x[i] = (char) (x[i] ^ mask);
    }
    return (new String(x)).intern();
  }
}
