package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.transfer.DocumentViewerConfiguration;
import com.elrorio.inet.transfer.DomainsAutostart;
import com.elrorio.inet.transfer.EmailServiceDescriptor;
import com.elrorio.inet.transfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.transfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog.Listener;

public class ConfigSaveTask extends BackgroundTask implements Listener {

   private final ManagerErrorDialog errorReporter;
   private ConfigSaveListener listener;
   private ManagerConfiguration managerConfiguration;
   private WebServiceDescriptor webServiceDescriptor;
   private String[] dbDrivers;
   private EmailServiceDescriptor emailServiceDescriptor;
   private FailoverServiceConfiguration failoverConfiguration;
   private ManagementAccessServiceConfiguration managementAccessConfiguration;
   private DocumentViewerConfiguration documentViewerConfiguration;
   private SearchingServiceConfiguration searchingConfiguration;
   private DomainsAutostart domainsAutostart;
   private static final String[] strings;
   
   public ConfigSaveTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorReporter) {

      super(backgroundTaskView);
      Assert.notNull(errorReporter);
      this.errorReporter = errorReporter;
   }

   @Override
   public void onClose(DetailedErrorDialog dialog) {
   
      dialog.hide();
      this.listener.saveCancelled(this);
   }

   public void startSave(ConfigSaveListener listener, ManagerConfiguration managerConfiguration,
                         WebServiceDescriptor webServiceDescriptor, String[] dbDrivers,
                         EmailServiceDescriptor emailServiceDescriptor,
                         FailoverServiceConfiguration failoverConfiguration,
                         ManagementAccessServiceConfiguration managementAccessConfiguration,
                         DocumentViewerConfiguration documentViewerConfiguration,
                         SearchingServiceConfiguration searchingConfiguration,
                         DomainsAutostart domainsAutostart) {
   
      Assert.notNull(listener);
      this.listener = listener;
      Assert.notNull(managerConfiguration);
      this.managerConfiguration = managerConfiguration;
      Assert.notNull(webServiceDescriptor);
      this.webServiceDescriptor = webServiceDescriptor;
      Assert.notNull(dbDrivers);
      this.dbDrivers = dbDrivers;
      Assert.notNull(emailServiceDescriptor);
      this.emailServiceDescriptor = emailServiceDescriptor;
      Assert.notNull(failoverConfiguration);
      this.failoverConfiguration = failoverConfiguration;
      Assert.notNull(managementAccessConfiguration);
      this.managementAccessConfiguration = managementAccessConfiguration;
      Assert.notNull(documentViewerConfiguration);
      this.documentViewerConfiguration = documentViewerConfiguration;
      Assert.notNull(searchingConfiguration);
      this.searchingConfiguration = searchingConfiguration;
      Assert.notNull(domainsAutostart);
      this.domainsAutostart = domainsAutostart;
      this.start();
   }

   @Override
   protected void run() throws Exception {
      
      int j = ManagerSettingsDialog.accessCount;
      Manager manager = (Manager)Registry.get(strings[5]);
      manager.setServerManagementServiceConfiguration(this.managerConfiguration);
      Registry.set(strings[1], this.managerConfiguration);
      manager.setWebServiceConfiguration(this.webServiceDescriptor);
      Registry.set(strings[3], this.webServiceDescriptor);
      manager.setDbDrivers(this.dbDrivers);
      Registry.set(strings[0], this.dbDrivers);
      manager.setEmailServiceConfiguration(this.emailServiceDescriptor);
      Registry.set(strings[4], this.emailServiceDescriptor);
      manager.setFailoverServiceConfiguration(this.failoverConfiguration);
      Registry.set(strings[2], this.failoverConfiguration);
      manager.setManagementAccessServiceConfiguration(this.managementAccessConfiguration);
      Registry.set(strings[7], this.managementAccessConfiguration);
      manager.setDocumentViewerConfiguration(this.documentViewerConfiguration);
      Registry.set(strings[6], this.documentViewerConfiguration);
      manager.setSearchingServiceConfiguration(this.searchingConfiguration);
      Registry.set(strings[8], this.searchingConfiguration);
      manager.setDomainsAutostart(this.domainsAutostart);
      Registry.set(strings[9], this.domainsAutostart);
      if (AbstractEvent.counter != 0) {
         
         j++;
         ManagerSettingsDialog.accessCount = j;
      }
      
   }

   @Override
   protected void taskCompleted() {
      this.listener.saveCompleted(this);
   }

   @Override
   protected void taskCancelled() {
      this.listener.saveCancelled(this);
   }

   @Override
   protected void taskError(Exception e) {
      this.errorReporter.showError(e);
      this.errorReporter.show(this);
   }
   
   
   static
   {
      strings = new String[]{/*  0 */decode(decodeChars("")),
                             /*  1 */decode(decodeChars("")),
                             /*  2 */decode(decodeChars("")),
                             /*  3 */decode(decodeChars("")),
                             /*  4 */decode(decodeChars("")),
                             /*  5 */decode(decodeChars("")),
                             /*  6 */decode(decodeChars("")),
                             /*  7 */decode(decodeChars("")),
                             /*  8 */decode(decodeChars("")),
                             /*  9 */decode(decodeChars(""))};
   }

   
   
   private static char[] decodeChars(String input) {
      char chars[] = input.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 'C';
      return chars;
   }

   private static String decode(char chars[]) {
      int i = chars.length;
      for (int j = 0; i > j; j++) {
         int key;
         switch (j % 5) {
            case 0:
               key = 5;
               break;
            case 1:
               key = 115;
               break;
            case 2:
               key = 34;
               break;
            case 3:
               key = 66;
               break;
            default:
               key = 67;
               break;
         }
         chars[j] ^= key;
      }
      return (new String(chars)).intern();
   }
   
   
}
