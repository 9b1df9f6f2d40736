package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;

/**
 * A JPasswordField customized for better support of the clipboard.
 * 
 */
public class ClipboardPasswordField extends JPasswordField implements ClipboardOwner
{
   JPopupMenu popupMenu = null;
   private FtpBrowser app = null;
   JMenuItem copyItem = null;
   JMenuItem cutItem = null;
   JMenuItem pasteItem = null;

   
   /**
    * Creates a new ClipboardPasswordField instance. 
    * 
    * @param s the string to display
    * @param app the parent of this object
    */
   public ClipboardPasswordField(String s, FtpBrowser app)
   {
      super(s);
      this.app = app;
      addMouseListener(new PopupMouseAdapter(this, null));

      popupMenu = new JPopupMenu();

      PopupMenuHandler menuHandler = new PopupMenuHandler(this, null);

      copyItem = new JMenuItem(this.app.getMessages().translate(strings[1]));
      copyItem.setActionCommand(strings[0]);
      copyItem.addActionListener(menuHandler);
      popupMenu.add(copyItem);

      cutItem = new JMenuItem(this.app.getMessages().translate(strings[3]));
      cutItem.setActionCommand(strings[2]);
      cutItem.addActionListener(menuHandler);
      popupMenu.add(cutItem);

      pasteItem = new JMenuItem(this.app.getMessages().translate(strings[4]));
      pasteItem.setActionCommand(strings[5]);
      pasteItem.addActionListener(menuHandler);
      popupMenu.add(pasteItem);
   }
   
   
   /**
    * Gets the current clipboard data, or <code>null</code> if it is empty.
    * 
    * @return the clipboard data
    * @throws Exception if an error occurs while polling the clipboard
    */
   final String getClipboardText() throws Exception
   {
      Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);

      Object o = t.getTransferData(DataFlavor.stringFlavor);

      if(o == null)
      {
         return null;
      }

      String s = o.toString();

      if(s.trim().length() == 0)
      {
         return null;
      }

      return s;
   }

   
   /**
    * Invoked when this object has lost ownership of the clipboard. Empty method.
    * 
    * @param clipboard ignored
    * @param contents ignored
    */
   public void lostOwnership(Clipboard clipboard, Transferable contents)
   {
   }

   
   private static final String strings[];

   /**
    * Converts an encrypted string into its characters.
    * 
    * @param s an encrypted string
    * @return the characters of the string
    */
   private static char[] toXorChars(String s)
   {
      char c[] = s.toCharArray();
      
      if (c.length < 2)
         c[0] ^= 'y';
      
      return c;
   }

   
   /**
    * Decrypt a string.
    * 
    * @param c a char array containing an encrypted string
    * @return the clear string
    */
   private static String decodeString(char c[])
   {
      for (int i=0; i < c.length; i++)
      {
         char c2 = c[i];

         switch(i % 5)
         {

            case 0:
               c2 ^= 'i';
               break;
   
            case 1:
               c2 ^= 'h';
               break;
   
            case 2:
               c2 ^= 's';
               break;
   
            case 3:
               c2 ^= 'X';
               break;
   
            default:
               c2 ^= 'y';
               break;
   
         }
         c[i] = c2;
      }
      return new String(c).intern();
   }

   
   
   static
   {
      strings = (new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) });
   }
   
}
