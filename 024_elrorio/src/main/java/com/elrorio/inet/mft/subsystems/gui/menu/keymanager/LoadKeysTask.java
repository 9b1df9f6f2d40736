package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.transfer.Keys;
import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

public class LoadKeysTask extends BackgroundTask implements DetailedErrorDialog.Listener {

  private final ManagerErrorDialog errorHandler;
  private LoadKeysListener listener;
  private Keys keys;
  private static final String registryKey = decodeString(toXorChars(""));

  public LoadKeysTask(BackgroundTaskView taskView, ManagerErrorDialog errorHandler) {
    super(taskView);
    Assert.notNull(errorHandler);
    this.errorHandler = errorHandler;
  }

  public void launch(LoadKeysListener listener) {
    Assert.notNull(listener);
    this.listener = listener;
    start();
  }

  protected void run() throws Exception {
    Manager manager = (Manager) Registry.get(registryKey);
    keys = manager.getKeys();
    Registry.setKeys(keys);
  }

  protected void taskCompleted() {
    listener.keysLoaded(this, keys);
  }

  protected void taskCancelled() {
    listener.loadCancelled(this);
  }

  protected void taskError(Exception e) {
    errorHandler.showError(e);
    errorHandler.show(this);
  }

  public void onClose(DetailedErrorDialog dialog) {
    dialog.hide();
    listener.loadCancelled(this);
  }
  private static char[] toXorChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '>';
    }
    return chars;
  }

  // XOR-decodes an obfuscated string constant
  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; length = length) {
      chars[i] = (char)(chars[i] ^ (new int[] {52, 110, 14, 120, 62})[i % 5]);
      i++;
    }
    return new String(chars).intern();
  }
}
