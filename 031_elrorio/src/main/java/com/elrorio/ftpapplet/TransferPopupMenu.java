package com.elrorio.ftpapplet;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.awt.Font;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TransferPopupMenu extends JPopupMenu {

   public static final String firstCommand = decodeString(decodeChars(""));
   public static final String secondCommand = decodeString(decodeChars(""));
   public static final String unusedCommand = decodeString(decodeChars(""));
   public static final String fifthCommand = decodeString(decodeChars(""));
   public static final String sixthCommand = decodeString(decodeChars(""));
   public static final String thirdCommand = decodeString(decodeChars(""));
   public static final String fourthCommand = decodeString(decodeChars(""));
   public static final String thirdAltCommand = decodeString(decodeChars(""));
   public static final String fourthAltCommand = decodeString(decodeChars(""));

   /** The localized strings for the application. */
   private Localizer localizer;

   private JMenuItem firstItem = null;
   private JMenuItem secondItem = null;
   private JMenuItem thirdItem = null;
   private JMenuItem fourthItem = null;
   private JMenuItem fifthItem = null;
   private JMenuItem sixthItem = null;

   private static final String[] strings = {
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")) };

   public TransferPopupMenu(Localizer localizer, Options options) {
      super();
      this.localizer = localizer;

      // Instantiate the listener for the menu items.
      TransferMenuListener transferMenuListener
            = new TransferMenuListener(this, options);

      firstItem = new JMenuItem(localizer.get(strings[6]));
      firstItem.setFont(firstItem.getFont().deriveFont(Font.PLAIN));
      firstItem.setActionCommand(firstCommand);
      firstItem.addActionListener(transferMenuListener);
      add(firstItem);

      secondItem = new JMenuItem(localizer.get(strings[4]));
      secondItem.setFont(secondItem.getFont().deriveFont(Font.PLAIN));
      secondItem.setActionCommand(secondCommand);
      secondItem.addActionListener(transferMenuListener);
      add(secondItem);

      addSeparator();

      thirdItem = new JMenuItem(localizer.get(strings[1]));
      thirdItem.setFont(thirdItem.getFont().deriveFont(Font.PLAIN));
      thirdItem.setActionCommand(thirdCommand);
      thirdItem.addActionListener(transferMenuListener);
      add(thirdItem);

      fourthItem = new JMenuItem(localizer.get(strings[3]));
      fourthItem.setFont(fourthItem.getFont().deriveFont(Font.PLAIN));
      fourthItem.setActionCommand(fourthCommand);
      fourthItem.addActionListener(transferMenuListener);
      add(fourthItem);

      addSeparator();

      fifthItem = new JMenuItem(localizer.get(strings[5]));
      fifthItem.setFont(fifthItem.getFont().deriveFont(Font.PLAIN));
      fifthItem.setActionCommand(fifthCommand);
      fifthItem.addActionListener(transferMenuListener);
      add(fifthItem);

      sixthItem = new JMenuItem(localizer.get(strings[7]));
      sixthItem.setFont(sixthItem.getFont().deriveFont(Font.PLAIN));
      sixthItem.setActionCommand(sixthCommand);
      sixthItem.addActionListener(transferMenuListener);
      add(sixthItem);
      if (RuntimeState.mode != 0) {
         Message.flag = !Message.flag;
      }
   }

   public void setFirstItemEnabled(boolean enabled) {
      firstItem.setEnabled(enabled);
   }

   public void setSecondItemEnabled(boolean enabled) {
      secondItem.setEnabled(enabled);
   }

   public void setThirdItemEnabled(boolean enabled) {
      thirdItem.setEnabled(enabled);
   }

   public void setFourthItemEnabled(boolean enabled) {
      fourthItem.setEnabled(enabled);
   }

   public void setFifthItemEnabled(boolean enabled) {
      fifthItem.setEnabled(enabled);
   }

   public void setSixthItemEnabled(boolean enabled) {
      sixthItem.setEnabled(enabled);
   }

   /** Switches the third and fourth items between their two texts and commands. */
   public void setPrimaryCommands(boolean makeResumeItem) {
      if (makeResumeItem) {
         thirdItem.setText(localizer.get(strings[1]));
         fourthItem.setText(localizer.get(strings[3]));
         thirdItem.setActionCommand(thirdCommand);
         fourthItem.setActionCommand(fourthCommand);
         if (RuntimeState.mode == 0) {
            return;
         }
      }
      thirdItem.setText(localizer.get(strings[2]));
      fourthItem.setText(localizer.get(strings[0]));
      thirdItem.setActionCommand(thirdAltCommand);
      fourthItem.setActionCommand(fourthAltCommand);
   }

    private static char[] decodeChars(String string) {
        char[] array = string.toCharArray();
        if (array.length < 2)
            array[0] ^= 7;

        return array;
    }

    private static String decodeString(char[] cipherText) {
        int len = cipherText.length;
        char[] clearText = cipherText;
        for (int i = 0; i < len; i++) {
            int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
            case 0:
                key = 8;
                break;
            case 1:
                key = 91;
                break;
            case 2:
                key = 49;
                break;
            case 3:
                key = 66;
                break;
            default:
                key = 7;
                break;
            }
            clearText[i] ^= key;
        }
        return (new String(clearText)).intern();
    }

}
