package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.download.TransferAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class ActionPopupMenu extends JPopupMenu implements ActionListener {
  private AppContext settings;
  private Localizer messages;
  private EditToggleMenuItem copyItem;
  private boolean copyEnabled = true;
  protected WrapToggleMenuItem pasteItem;
  private boolean pasteEnabled = true;
  private ViewToggleMenuItem refreshItem;
  private boolean refreshEnabled = true;
  private ModeToggleMenuItem renameItem;
  private boolean renameEnabled = true;
  private LockToggleMenuItem deleteItem;
  private boolean deleteEnabled = true;
  private RefreshMenuItem propertiesItem;
  private boolean propertiesEnabled = true;
  private ClearMenuItem selectAllItem;
  private boolean selectAllEnabled = true;
  private TransferAction helpItem;
  private boolean helpEnabled = true;
  private boolean extended = false;
  private static final String[] labels;

  // Decodes the packed label keys chunk by chunk.
  static {
    String[] decoded = new String[16];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\t';
    int index = -1;
    outer:
    while (true) {
      int key = 88;
      index++;
      String chunk = packed.substring(index, index + chunkLength);
      int stage = -1;
      while (true) {
        String value = xorString(key, prepareChars(chunk));
        switch (stage) {
        case 0:
          decoded[count++] = value;
          if ((index += chunkLength) < packedLength) {
            chunkLength = packed.charAt(index);
            break;
          }
          labels = decoded;
          break outer;
        default:
          decoded[count++] = value;
          if ((index += chunkLength) < packedLength) {
            chunkLength = packed.charAt(index);
            continue outer;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = '\t';
          index = -1;
          break;
        }
        key = 40;
        index++;
        chunk = packed.substring(index, index + chunkLength);
        stage = 0;
      }
    }
  }


  public ActionPopupMenu(String label, Localizer messages, AppContext settings) {
    super(label);
    this.messages = messages;
    this.settings = settings;
  }


  public ActionPopupMenu(String label, Localizer messages, AppContext settings, boolean extended) {
    super(label);
    this.messages = messages;
    int flag = TransferItem.activeCount;
    this.settings = settings;
    this.extended = extended;
    if (extended) {
      this.refreshEnabled = settings.isExtendedRefreshEnabled();
      this.copyEnabled = settings.isExtendedCopyEnabled();
      this.pasteEnabled = settings.isExtendedPasteEnabled();
      this.deleteEnabled = settings.isExtendedDeleteEnabled();
      this.selectAllEnabled = this.deleteEnabled;
      if (flag == 0) {
        this.createItems();
        return;
      }
    }

    this.refreshEnabled = settings.isRefreshEnabled();
    this.copyEnabled = settings.isCopyEnabled();
    this.pasteEnabled = settings.isPasteEnabled();
    this.deleteEnabled = this.helpEnabled = this.propertiesEnabled = settings.isDeleteEnabled();
    this.createItems();
  }


  public void setDeleteEnabled(boolean enabled) {
    this.deleteEnabled = enabled;
  }


  public void setSelectAllEnabled(boolean enabled) {
    this.selectAllEnabled = enabled;
  }


  public void setPropertiesEnabled(boolean enabled) {
    this.propertiesEnabled = enabled;
  }


  public void setHelpEnabled(boolean enabled) {
    this.helpEnabled = enabled;
  }


  public void setCopyLabel(String text) {
    this.copyItem.setText(text);
  }


  private void createItems() {
    this.copyItem = new EditToggleMenuItem(this, this.settings, this.messages.get(labels[2]), this.extended);
    this.copyItem.setEnabled(this.copyEnabled);
    this.pasteItem = new WrapToggleMenuItem(this, this.settings, this.messages.get(labels[11]), this.extended);
    this.pasteItem.setEnabled(this.pasteEnabled);
    this.refreshItem = new ViewToggleMenuItem(this, this.settings, this.messages.get(labels[0]), this.extended);
    this.refreshItem.setEnabled(this.refreshEnabled);
    int flag = TransferItem.activeCount;
    this.renameItem = new ModeToggleMenuItem(this, this.settings, this.messages.get(labels[1]), this.extended);
    this.renameItem.setEnabled(this.renameEnabled);
    this.deleteItem = new LockToggleMenuItem(this, this.settings, this.messages.get(labels[7]), this.extended);
    this.deleteItem.setEnabled(this.deleteEnabled);
    this.add(this.copyItem);
    this.add(this.pasteItem);
    this.add(this.refreshItem);
    this.add(this.renameItem);
    this.add(this.deleteItem);
    if (this.extended) {
      this.selectAllItem = new ClearMenuItem(this, this.settings, this.messages.get(labels[5]));
      this.selectAllItem.setEnabled(this.selectAllEnabled);
      this.add(this.selectAllItem);
      if (flag == 0) {
        return;
      }
    }

    this.propertiesItem = new RefreshMenuItem(this, this.settings, this.messages.get(labels[8]));
    this.propertiesItem.setEnabled(this.propertiesEnabled);
    this.add(this.propertiesItem);
    this.helpItem = new TransferAction(this, this.settings, this.messages.get(labels[15]));
    this.helpItem.setEnabled(this.helpEnabled);
    this.add(this.helpItem);
  }


  @Override
  public void actionPerformed(ActionEvent event) {
    ((Command)event.getSource()).execute();
  }


  public void updateCopyEnabled(boolean enabled) {
    this.copyItem.setEnabled(this.copyEnabled);
  }


  public void updateRenameEnabled(boolean enabled) {
    this.renameItem.setEnabled(this.renameEnabled);
  }


  public void updateRefreshEnabled(boolean enabled) {
    this.refreshItem.setEnabled(this.refreshEnabled);
  }


  public void updatePasteEnabled(boolean enabled) {
    this.pasteItem.setEnabled(this.pasteEnabled && enabled);
  }


  public void updateDeleteEnabled(boolean enabled) {
    this.deleteItem.setEnabled(this.deleteEnabled && enabled);
  }


  public void updatePropertiesEnabled(boolean enabled) {
    this.propertiesItem.setEnabled(this.propertiesEnabled && enabled);
  }


  public void updateSelectAllEnabled(boolean enabled) {
    this.selectAllItem.setEnabled(this.selectAllEnabled && enabled);
  }


  public void updateHelpEnabled(boolean enabled) {
    this.helpItem.setEnabled(this.helpEnabled && enabled);
  }


  protected void applyLabels() {
    this.copyItem.setText(this.settings.getLocalizedText(labels[9]));
    int flag = TransferItem.activeCount;
    this.pasteItem.setText(this.settings.getLocalizedText(labels[14]));
    this.refreshItem.setText(this.settings.getLocalizedText(labels[13]));
    this.renameItem.setText(this.settings.getLocalizedText(labels[12]));
    this.deleteItem.setText(this.settings.getLocalizedText(labels[10]));
    if (this.extended) {
      this.selectAllItem.setText(this.settings.getLocalizedText(labels[6]));
      if (flag == 0) {
        return;
      }
    }

    this.propertiesItem.setText(this.settings.getLocalizedText(labels[4]));
    this.helpItem.setText(this.settings.getLocalizedText(labels[3]));
  }


  private static char[] prepareChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x3d);
    }

    return chars;
  }


  private static String xorString(int key, char[] chars) {
    int length = chars.length;
    int position = 0;

    while (length > position) {
      int mask;
      switch (position % 7) {
      case 0:
        mask = 28;
        break;
      case 1:
        mask = 113;
        break;
      case 2:
        mask = 122;
        break;
      case 3:
        mask = 75;
        break;
      case 4:
        mask = 54;
        break;
      case 5:
        mask = 91;
        break;
      default:
        mask = 61;
      }

      chars[position] = (char)(chars[position] ^ (key ^ mask));
      ++position;
    }

    return (new String(chars)).intern();
  }
}
