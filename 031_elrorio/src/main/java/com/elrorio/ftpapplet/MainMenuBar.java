package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class MainMenuBar extends JMenuBar implements ActionListener {
   private AppContext session;
   private Localizer messages;
   private ProgramActionHandler syncItem;
   private OptionsMenuAction optionsItem;
   private FrameCloseAction exitItem;
   private ReconnectAction helpItem;
   private HelpLinkAction aboutItem;
   private JMenu fileMenu;
   private JMenu helpMenu;
   private static final String[] menuLabelKeys = new String[]{decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars(""))};

   public MainMenuBar(AppContext session, Localizer messages) {
      this.session = session;
      this.messages = messages;
      this.buildMenus();
   }

   public OptionsMenuAction getOptionsItem() {
      return this.optionsItem;
   }

   private void buildMenus() {
      this.fileMenu = new JMenu(this.messages.get(menuLabelKeys[5]));
      this.fileMenu.setMnemonic(70);
      this.fileMenu.setFont(this.fileMenu.getFont().deriveFont(0));
      this.syncItem = new ProgramActionHandler(this, this.session, this.messages.get(menuLabelKeys[1]));
      this.syncItem.setMnemonic(83);
      this.syncItem.setFont(this.syncItem.getFont().deriveFont(0));
      this.fileMenu.add(this.syncItem);
      this.optionsItem = new OptionsMenuAction(this, this.session, this.messages.get(menuLabelKeys[3]));
      this.optionsItem.setMnemonic(71);
      this.optionsItem.setFont(this.optionsItem.getFont().deriveFont(0));
      this.fileMenu.add(this.optionsItem);
      this.exitItem = new FrameCloseAction(this, this.session, this.messages.get(menuLabelKeys[2]));
      this.exitItem.setMnemonic(69);
      this.exitItem.setFont(this.exitItem.getFont().deriveFont(0));
      this.fileMenu.add(this.exitItem);
      this.add(this.fileMenu);
      this.helpMenu = new JMenu(this.messages.get(menuLabelKeys[4]));
      this.helpMenu.setMnemonic(72);
      this.helpMenu.setFont(this.helpMenu.getFont().deriveFont(0));
      this.helpItem = new ReconnectAction(this, this.session, this.messages.get(menuLabelKeys[6]));
      this.helpItem.setMnemonic(65);
      this.helpItem.setFont(this.helpItem.getFont().deriveFont(0));
      this.aboutItem = new HelpLinkAction(this, this.session, this.messages.get(menuLabelKeys[0]));
      this.aboutItem.setMnemonic(67);
      this.aboutItem.setFont(this.aboutItem.getFont().deriveFont(0));
      this.helpMenu.add(this.aboutItem);
      this.helpMenu.add(this.helpItem);
      this.add(this.helpMenu);
   }

   public void actionPerformed(ActionEvent e) {
      ((Action)e.getSource()).perform();
   }

   protected void refreshLabels() {
      this.fileMenu.setText(this.session.localize(menuLabelKeys[5]));
      this.syncItem.setText(this.session.localize(menuLabelKeys[1]));
      this.optionsItem.setText(this.session.localize(menuLabelKeys[3]));
      this.exitItem.setText(this.session.localize(menuLabelKeys[2]));
      this.helpMenu.setText(this.session.localize(menuLabelKeys[4]));
      this.helpItem.setText(this.session.localize(menuLabelKeys[6]));
   }

   private static char[] toObfuscatedChars(String originalText) {
      char[] chars = originalText.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 7);
      }

      return chars;
   }

   // XORs each character with a repeating five-value key
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 101;
            break;
         case 1:
            key = 103;
            break;
         case 2:
            key = 50;
            break;
         case 3:
            key = 78;
            break;
         default:
            key = 7;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
