package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.inet.mft.subsystems.gui.TabbedPage;

import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DlpTabPanel extends TabbedPage {

  // fields ---------------------------------------------------------------------------------------------------------

  /*package*/ final String uuid = UUID.randomUUID().toString();

  private static final Icon tabIcon = new ImageIcon(DlpTabPanel.class.getResource(xorDecode(toXorChars(""))), "");

  private static final String textKey = xorDecode(toXorChars(""));

  // constructors ---------------------------------------------------------------------------------------------------

  public DlpTabPanel(TabItem... items) {
    super(tabIcon);

    this.panel = new TreeItemPanel(this, null);

    initialize();
    addItems(items);
  }

  // TabbedPage methods ---------------------------------------------------------------------------------------------

  public String getName() {
    return uuid;
  }

  public String getText() {
    return resources.getString(textKey);
  }

  public void showTab(TabItem item) {
    tabs.setSelectedComponent(item.initialize());
  }

  // private methods ------------------------------------------------------------------------------------------------

  private static char[] toXorChars(String str) {
    char[] answer = str.toCharArray();
    if (answer.length < 2) {
      answer[0] ^= 37;
    }
    return answer;
  }

  private static String xorDecode(char[] str) {
    int length = str.length;
    for (int i = 0; length > i; i++) {
      int key;

      switch (i % 5) {
        case 0:
          key = 9;
          break;
        case 1:
          key = 92;
          break;
        case 2:
          key = 81;
          break;
        case 3:
          key = 4;
          break;
        default:
          key = 37;
      }

      str[i] ^= key;
    }
    return new String(str).intern();
  }

}
