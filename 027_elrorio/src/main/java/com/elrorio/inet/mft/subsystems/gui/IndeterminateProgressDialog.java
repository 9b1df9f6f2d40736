package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.background.swing.ProgressBarDialog;

import java.awt.Component;

public class IndeterminateProgressDialog extends ProgressBarDialog {
  private final Resources resources;
  private final boolean batchMode;
  private static final String strings[] = {
    decodeToString(decodeToChars("")),
    decodeToString(decodeToChars("")),
    decodeToString(decodeToChars(""))
  };

  public IndeterminateProgressDialog(Component parent, boolean batchMode) {
    super(parent);
    this.resources = new Resources(strings[0]);
    this.batchMode = batchMode;
    setDialogTitle();
  }

  protected void initProgressBar() {
    super.initProgressBar();
    bar.setIndeterminate(true);
  }

  private void setDialogTitle() {
    dialog.setTitle(resources.getString(batchMode ? strings[2] : strings[1]));
  }


  private static char[] decodeToChars(String s) {
    char[] data = s.toCharArray();
    if(data.length < 2) {
      data[0] ^= 1;
    }
    return data;
  }

  private static String decodeToString(char data[]) {
    for(int i=0, length = data.length; i<length; i++) data[i] ^=  (i %5 == 1 ? 76 : i %5 == 0 ? 38 : i %5 == 2 ? 66 : i %5 == 3 ? 13 : 1);
    return new String(data).intern();
  }

}
