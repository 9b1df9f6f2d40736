package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.inet.mft.subsystems.gui.SettingsPage;
import com.elrorio.inet.mft.subsystems.gui.TabbedPage;
import com.elrorio.inet.mft.subsystems.gui.domain.logging.LogSearchPanel;

import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DlpRuleTab extends TabbedPage {

  private static final Icon ICON = new ImageIcon(
    LogSearchPanel.class.getResource(
      decodeString(toChars(""))
    ),""
  );
  final String uniqueId = UUID.randomUUID().toString();
  private static final String textKey = decodeString(toChars(""));

  public DlpRuleTab(SettingsPage... pages) {
    super(ICON);
    this.panel=new DlpRuleTabPanel(this,null);
    build();
    addPages(pages);
  }

  public String getName() {
    return uniqueId;
  }

  public String getText() {
    return resources.getString(textKey);
  }

  public void showTab(SettingsPage page){
    tabs.setSelectedComponent(page.getComponent());
  }
  
  private static char[] toChars(String string) {
    char[] c = string.toCharArray();
    if (c.length < 2) {
      c[0] ^= 126;
    }
    return c;
  }

  private static String decodeString(char[] c) {
    char[] chars = c;
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      chars[i] = ((char) (chars[i] ^ ((i % 5 == 0 ? '~' : i % 5 == 1 ? '\024' : i % 5 == 2 ? 'q' : i % 5 == 3 ? 'J' : '~'))));
    }
    return (new String(chars)).intern();
  }
}
