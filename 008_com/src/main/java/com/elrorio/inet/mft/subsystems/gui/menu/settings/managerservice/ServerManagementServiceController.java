package com.elrorio.inet.mft.subsystems.gui.menu.settings.managerservice;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.managedtransfer.ServerManagementServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.AccountTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SaveConfigurationTask;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

public class ServerManagementServiceController implements SettingsStep, ValidationErrorListener, AccountTaskListener {

   private final ServerManagementServiceView view;
   private final MessageDialogPresenter dialogs;
   private final SaveConfigurationTask operation;

   private SettingsHost listener;
   private ServerManagementServiceConfiguration configuration;

   public static ServerManagementServiceController create(Component parent, ServerManagementServiceView view) {
      return new ServerManagementServiceController(
            view,
            new MessageDialogPresenter(parent),
            new SaveConfigurationTask(new BusyDialog(parent), new ManagerErrorDialog(parent)));
   }

   public ServerManagementServiceController(ServerManagementServiceView view, MessageDialogPresenter dialogs,
                                            SaveConfigurationTask operation) {
      Assert.notNull(view);
      this.view = view;
      Assert.notNull(dialogs);
      this.dialogs = dialogs;
      Assert.notNull(operation);
      this.operation = operation;
   }

   public void accept(SettingsHost listener) {
      Assert.notNull(listener);
      this.listener = listener;

      loadConfiguration();
      populateView();

      this.listener.accept(this);
   }

   public void forward() {
      try {
         validate();
         listener.stepValidated(this);
      } catch (InvalidHostException e1) {
         dialogs.showMessage(this);
         listener.stepInvalid(this);
      }
   }

   public void back() {
      ServerManagementServiceConfiguration temp = readConfiguration();

      if (!configuration.equals(temp)) {
         operation.saveConfiguration(this, temp);
      } else {
         listener.stepApplied(this);
      }
   }

   public void finish() {
      listener.stepFinished(this);
   }

   public void onDismiss() {
   }

   public void completed(SaveConfigurationTask task) {
      listener.stepApplied(this);
   }

   public void cancelled(SaveConfigurationTask task) {
      listener.stepCancelled(this);
   }

   private void loadConfiguration() {
      configuration = (ServerManagementServiceConfiguration) Registry.get(registryKey);
   }

   private void populateView() {
      view.setHosts(Registry.getServerParameters().getInetAddresses());
      view.setHost(configuration.getHost());
      view.setPort(configuration.getPort());
      view.setTimeoutMillis(configuration.getConnectionTimeoutMillis());
   }

   private ServerManagementServiceConfiguration readConfiguration() {
      return new ServerManagementServiceConfiguration(view.getHost(), view.getPort(), view.getTimeoutMillis());
   }

   private void validate() throws InvalidHostException {
      if (view.getHost().length() == 0) {
         throw new InvalidHostException(null);
      }
   }

   private static final String registryKey = decode(toChars(""));

   // Decodes the encoded string constants.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x72;
      }
      return chars;
   }

   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 27;
            break;
         case 1:
            key = 20;
            break;
         case 2:
            key = 25;
            break;
         case 3:
            key = 103;
            break;
         default:
            key = 114;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
