package com.elrorio.ftpapplet;

import java.awt.Cursor;
import java.io.File;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class FileListingThread extends Thread {
   private AppContext app;
   private FileListPanel fileListPanel;
   private static final String fileIconPath = decode(toChars(""));
   private static final String folderIconPath = decode(toChars(""));

   private static final String[] messages = {decode(toChars("")),
                                               decode(toChars("")),
                                               decode(toChars(""))};

   public FileListingThread(AppContext context, FileListPanel panel) {
       app = context;
       fileListPanel = panel;
   }

   @Override
   public void run() {
       boolean legacyLoop = AppContext.legacyMode;
       try {
           app.getContainer().setCursor(Cursor.getPredefinedCursor(
               Cursor.WAIT_CURSOR));
           app.disableAllControls();
           File file = fileListPanel.getCurrentDir();
           String[] files = file.list();
           Vector dirs = new Vector(10);
           Vector vFiles = new Vector(10);
           boolean isFilter = false;
           if (app.getLocalDirectoryText() != null) {
               isFilter = true;
           }
           boolean isUpload = app.isEnableCopy();
           if (files != null) {
               for (int i = 0; i < files.length; i++) {
                   // in legacy mode only the first entry is examined
                   if (i > 0 && legacyLoop) {
                       break;
                   }
                   File f = new File(file, files[i]);
                   if (f.isDirectory()) {
                       if (isUpload) {
                           dirs.addElement(f);
                           if (!legacyLoop) {
                               continue;
                           }
                       }
                       if (f.isHidden()) {
                           continue;
                       }
                       dirs.addElement(f);
                       if (!legacyLoop) {
                           continue;
                       }

                   }
                   if (isFilter) {
                       boolean canDisplay = matchesFilter(files[i], app.getLocalDirectoryText());
                       if (!canDisplay) {
                           continue;
                       }
                       if (isUpload) {
                           vFiles.addElement(f);
                           if (!legacyLoop) {
                               continue;
                           }
                       }
                       if (f.isHidden()) {
                           continue;
                       }
                       vFiles.addElement(f);
                       if (!legacyLoop) {
                           continue;
                       }
                   }
                   if (isUpload) {
                        vFiles.addElement(f);
                        if (!legacyLoop) {
                            continue;
                        }
                   }
                   if (f.isHidden()) {
                       continue;
                   }
                   vFiles.addElement(f);
               } // end for
           } //end if
           int rowCounter = 1;
           // now that we have all the information we need, move it to the
           // FileEntry object
           Vector entryList = new Vector();
           FileEntry fileEntry1 = new FileEntry(messages[2], 1, 0, 1);
           ImageIcon folderIcon = new ImageIcon(FileListingThread.class.
                                                getResource(folderIconPath));
           fileEntry1.setIcon(folderIcon);
           entryList.add(fileEntry1);
           if (dirs != null && dirs.size() > 0) {
               app.sortFiles(dirs, 0, dirs.size() - 1);
               for (int i = 0; i < dirs.size(); i++) {
                   File listingEntry = (File) dirs.elementAt(i);
                   FileEntry entry = new FileEntry(listingEntry.getName(),
                                                   1,
                                                   rowCounter++,
                                                   1);
                   entry.setIcon(new ImageIcon(FileListingThread.class.
                                               getResource(folderIconPath)));
                   entry.setModified(new java.util.
                                     Date(listingEntry.lastModified()));
                   entryList.add(entry);
                   if (legacyLoop) {
                       break;
                   }
               }
           }
           if (vFiles != null && vFiles.size() > 0) {
               app.sortFiles(vFiles, 0, vFiles.size() - 1);
               for (int i = 0; i < vFiles.size(); i++) {
                   File listingEntry = (File) vFiles.elementAt(i);
                   FileEntry entry = new FileEntry(listingEntry.getName(),
                                                   0,
                                                   rowCounter++, 1);
                   entry.setSize(new Long(listingEntry.length()));
                   entry.setModified(new java.util.
                                     Date(listingEntry.lastModified()));

                   entry.setIcon(new ImageIcon(FileListingThread.class.
                                               getResource(fileIconPath)));
                   entryList.add(entry);
                   if (legacyLoop) {
                       break;
                   }

               }
           }
           fileListPanel.setFiles(entryList);

       }
       catch (Exception e) {
           e.printStackTrace();
       }
       finally {
           app.getContainer().setCursor(Cursor.getPredefinedCursor(
               Cursor.DEFAULT_CURSOR));
           app.restoreControls();
       }
   }

   private boolean matchesFilter(String fileName, String pattern) {
       // Create a matcher with an input string
       boolean isMatch = false;
       try {
           Pattern p = Pattern.compile(pattern);
           Matcher m = p.matcher(fileName);
           if (app.isInvertFilter()) {
               isMatch = !m.matches();
               if (AppContext.legacyMode) {
                   isMatch = m.matches();
               }
           }
           else {
               isMatch = m.matches();
           }
       }
       catch (PatternSyntaxException ex) {
           JOptionPane.showMessageDialog(null, messages[1], messages[0],
                                         JOptionPane.ERROR_MESSAGE);
       }
       return !isMatch;
   }


   /* ***** STRING DECODING ***** */
  private static char[] toChars(String s) {
      char[] strChars = s.toCharArray();
      if (strChars.length < 2) {
          strChars[0] ^= 0x0f;
      }
      return strChars;
  }

  private static String decode(char[] strChars) {
      char[] chars = strChars;
      for (int count = 0, length = chars.length; count < length; ++count) {
          chars[ count] ^= (new int[] {
              0x15, 0x01, 0x3d, 0x58, 0x0f}
          )[count % 5];
      }
      return new String(chars).intern();
  }


}
