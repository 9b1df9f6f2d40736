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
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog.Listener;

public class ConfigLoadTask extends BackgroundTask implements Listener {

   private final ManagerErrorDialog errorReporter;           
   private ConfigLoadListener listener;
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
   
   public ConfigLoadTask(BackgroundTaskView backgroundTaskView, ManagerErrorDialog errorReporter) {

      super(backgroundTaskView);
      Assert.notNull(errorReporter);
      this.errorReporter = errorReporter;
   }

   @Override
   public void onClose(DetailedErrorDialog dialog) {
   
      dialog.hide();
      this.listener.loadCancelled(this);
   }

   public void startLoad(ConfigLoadListener listener) {
   
      Assert.notNull(listener);
      this.listener = listener;
      this.start();
   }

   @Override
   protected void run() throws Exception {

      Manager manager = (Manager)Registry.get(strings[8]);
      this.managerConfiguration = manager.getServerManagementServiceConfiguration();
      Registry.set(strings[1], this.managerConfiguration);
      this.webServiceDescriptor = manager.getWebServiceConfiguration();
      Registry.set(strings[6], this.webServiceDescriptor);
      this.dbDrivers = manager.getDbDrivers();
      Registry.set(strings[2], this.dbDrivers);
      this.emailServiceDescriptor = manager.getEmailServiceConfiguration();
      Registry.set(strings[9], this.emailServiceDescriptor);
      this.failoverConfiguration = manager.getFailoverServiceConfiguration();
      Registry.set(strings[5], this.failoverConfiguration);
      this.managementAccessConfiguration = manager.getManagementAccessServiceConfiguration();
      Registry.set(strings[0], this.managementAccessConfiguration );
      this.documentViewerConfiguration = manager.getDocumentViewerConfiguration();
      Registry.set(strings[7], this.documentViewerConfiguration);
      this.searchingConfiguration = manager.getSearchingServiceConfiguration();
      Registry.set(strings[3], this.searchingConfiguration);
      this.domainsAutostart = manager.getDomainsAutostart();
      Registry.set(strings[4], this.domainsAutostart);
   }

   @Override
   protected void taskCompleted() {

      this.listener.configurationLoaded(this, this.managerConfiguration, this.webServiceDescriptor, this.dbDrivers, this.emailServiceDescriptor, this.failoverConfiguration, this.managementAccessConfiguration, this.documentViewerConfiguration, this.searchingConfiguration, this.domainsAutostart);
   }

   @Override
   protected void taskCancelled() {
      
      this.listener.loadCancelled(this);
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
         chars[0] ^= '\t';
      return chars;
   }

   private static String decode(char chars[]) {
      int i = chars.length;
      for (int j = 0; i > j; j++) {
         int key;
         switch (j % 5) {
            case 0:
               key = 4;
               break;
            case 1:
               key = 23;
               break;
            case 2:
               key = 76;
               break;
            case 3:
               key = 18;
               break;
            default:
               key = 9;
               break;
         }
         chars[j] ^= key;
      }
      return (new String(chars)).intern();
   }

}
