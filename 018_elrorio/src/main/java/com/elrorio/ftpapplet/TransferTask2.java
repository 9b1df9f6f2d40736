package com.elrorio.ftpapplet;

import java.util.Vector;

/**
 * Deletes the selected remote files and directories.
 */
public class TransferTask2 extends Thread implements OverlayListener {

   private AppContext session;
   private GlassPaneOverlay transferHandler = null;
   private FileTableModel tableModel;
   private int[] selectedRows;
   private Vector failedItems;

   public TransferTask2(AppContext session, FileTableModel tableModel, int[] selectedRows) {
      this.session = session;
      this.selectedRows = selectedRows;
      this.tableModel = tableModel;
      this.failedItems = new Vector();
      this.transferHandler = new GlassPaneOverlay(session.getMainWindow());
      this.transferHandler.setCancelable(true);
   }

   @Override
   public void onStateChanged(BusyOverlay busyOverlay) {
   }

   public void run() {
      transferHandler.show(this);

      FtpListItem file;
      boolean exceptions = false;

      session.beginOperation();

      if (!session.getClient().isConnected()) {
         try {
            session.reconnect();
         } catch (Exception e) {
         }
      }

      int fileCtr = 0;
      int dirCtr = 0;

      for (int i = 0; i < selectedRows.length; i++) {
         int row = selectedRows[i];
         file = (FtpListItem) tableModel.getValueAt(row, 1);
         String fileName = file.getName();
         int type = file.getType();

         if (fileName.equals(strings[0])) {
            continue;
         }

         try {
            if (type == 1) {
               if(!(session.isExtendedMode())) {
                  session.getClient().deleteDir(fileName, true);
               } else if(session.usesExtendedClient()) {
                  ((com.elrorio.filetransfer.O)session.getClient()).m(fileName);
               } else {
                  session.getClient().deleteDir(fileName, true);
               }
               failedItems.addElement(file);
               dirCtr++;
            } else {
               if(!(session.isExtendedMode())) {
                  session.getClient().deleteFile(fileName);
               } else if(session.usesExtendedClient()) {
                  ((com.elrorio.filetransfer.O)session.getClient()).deleteFile(fileName);
               } else {
                  session.getClient().deleteFile(fileName);
               }
               failedItems.addElement(file);
               fileCtr++;
            }
         } catch (Exception e) {
            exceptions = true;
            try {
               if (!session.getClient().isConnected()) {
                  sleep(session.getReconnectDelay());
                  if (session.reconnect() == true) {
                  } else {
                     break;
                  }
               }
            } catch (Exception ex) {
            }
         }
      }

      if (session.getPathCache() != null) {
         session.getPathCache().remove(session.getRemotePathField().getText().trim());
      }

      if (exceptions) {
         session.showError(session.getLocalizedText(strings[2]),
            session.getLocalizedText(strings[1]));
      } else {
         session.refreshRemoteView();
      }

      transferHandler.hide();

      session.getConnectionWatcher();
   }

   private static final String[] strings;

   // decodes the string constants of this class
   static
   {
      String[] s1 = new String[3];
      int n2 = 0;
      String s6 = "";
      int n3 = "".length();
      char c = '\u0002';
      int n4 = -1;
      while (true)
      {
         n4++;
         s1[n2++] = decode(2, toChars(s6.substring(n4, n4 + c)));
         if ((n4 += c) >= n3)
         {
            break;
         }
         c = s6.charAt(n4);
      }
      strings = s1;
   }

   private static char[] toChars(String str)
   {
      char[] chars = str.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 0x5b;
      }
      return chars;
   }

   private static String decode(int key, char[] chars)
   {
      for (int n = 0; n < chars.length; n++)
      {
         int mask;
         switch (n % 7)
         {
            case 0:
               mask = 71; break;
            case 1:
               mask = 77; break;
            case 2:
               mask = 66; break;
            case 3:
               mask = 25; break;
            case 4:
               mask = 85; break;
            case 5:
               mask = 67; break;
            default:
               mask = 91;
         }
         chars[n] = (char) (chars[n] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
