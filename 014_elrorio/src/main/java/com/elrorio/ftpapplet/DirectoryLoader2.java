package com.elrorio.ftpapplet;

import java.awt.Cursor;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.ListingTransfer;
import com.elrorio.filetransfer.RemoteFile;

public class DirectoryLoader2 extends Thread {
   AppContext2 session;
   FileBrowserView view;
   boolean cancelled = false;
   boolean running = true;
   private static final String[] strings;
   private static final String folderIconPath;
   private static final String fileIconPath;
   private static final String linkIconPath;

   public DirectoryLoader2(AppContext2 session, FileBrowserView view) {
      this.session = session;
      this.view = view;
   }

   @Override
   public void interrupt() {
      this.cancelled = true;
      this.running = false;
      this.session.finishLoading();
   }

   private String normalizePath(String path) {
      int flag = AppContext2.controlFlag;
      String trimmed = path.replace("", "").trim();
      StringBuilder builder = new StringBuilder();
      Vector parts = new Vector();
      Vector segments = new Vector();

      try {
         String[] tokens = trimmed.split("");

         int index = 0;
         int next;
         while (true) {
            if (index < tokens.length) {
               next = tokens[index].length();
               if (flag != 0) {
                  break;
               }

               if (flag == 0 && next > 0) {
                  parts.add(tokens[index]);
               }

               index++;
               if (flag == 0) {
                  continue;
               }
            }

            next = 0;
            break;
         }

         // a parent-directory segment drops the segment collected before it
         int partIndex = next;
         int parent;
         while (true) {
            if (partIndex < parts.size()) {
               String part = parts.get(partIndex).toString().trim();
               parent = part.equals(strings[0]) ? 1 : 0;
               if (flag != 0) {
                  break;
               }

               if (parent != 0) {
                  if (segments.size() - 1 >= 0) {
                     segments.remove(segments.size() - 1);
                  }
               } else {
                  segments.add(part);
               }

               partIndex++;
               continue;
            }

            builder.append("");
            parent = 0;
            break;
         }

         int segmentIndex = parent;
         while (segmentIndex < segments.size()) {
            builder.append(segments.elementAt(segmentIndex));
            builder.append("");
            segmentIndex++;
            if (flag != 0) {
               break;
            }
         }
      } catch (Exception e) {
         this.session.log(strings[4] + e.getMessage());
      }

      String result = builder.toString();
      String normalized = result;
      if (flag == 0) {
         if (normalized.length() > 0) {
            return result;
         }

         normalized = trimmed;
      }

      return normalized;
   }

   private Vector fetchListing(String path, String previousDirectory) throws Exception {
      int flag = AppContext2.controlFlag;
      Vector entries = new Vector();
      if (flag == 0) {
         if (this.session.isListingTransfer()) {
            Vector prepared = this.loadCachedListing();
            if (prepared != null) {
               return prepared;
            }
         } else {
            this.session.clearPreparedListing();
         }
      } else {
         this.session.clearPreparedListing();
      }

      try {
         String directory = this.normalizePath(path);
         this.session.setRemoteDirectory(directory);
         boolean cached = this.session.isCacheEnabled();
         if (flag == 0 && cached) {
            cached = this.session.getListingCache().containsKey(directory);
         }

         if (cached) {
            this.session.log(strings[7] + directory);
            return (Vector) this.session.getListingCache().get(directory);
         }

         Enumeration listing = null;

         try {
            listing = this.session.getTransfer().listDirectory();
         } catch (Exception ex) {
            boolean connected = this.session.getTransfer().isConnected();
            if (flag != 0 || !connected) {
               boolean retry = connected;
               if (flag == 0) {
                  retry = this.session.reconnect();
               }

               if (retry) {
                  listing = this.session.getTransfer().listDirectory();
               }

               if (flag != 0 || !retry) {
                  String text = strings[8];
                  this.session.log(text);
                  throw new Exception(text);
               }
            }
         }

         if (flag == 0) {
            if (listing == null) {
               return new Vector();
            }
         }

         while (listing.hasMoreElements()) {
            entries.add(listing.nextElement());
            if (flag != 0) {
               return entries;
            }
         }

         if (flag == 0 && this.session.isCacheEnabled()) {
            this.session.log(strings[5] + directory + strings[6]);
            this.session.getListingCache().put(directory, entries);
         }

         return entries;
      } catch (Exception e) {
         this.session.setRemoteDirectory(previousDirectory);
         this.session.getTransfer().setDirectory(previousDirectory);
         throw e;
      }
   }

   private Vector loadCachedListing() throws FileTransferException {
      Vector listing = null;
      if (AppContext2.controlFlag == 0) {
         if (this.session.hasPreparedListing()) {
            this.session.consumePreparedListing();
            return ((ListingTransfer) this.session.getTransfer()).getListing();
         }
      }

      this.session.clearPreparedListing();
      return listing;
   }

   @Override
   public void run() {
      int flag = AppContext2.controlFlag;
      boolean failed = false;
      boolean filterFiles = false;
      String message = null;

      try {
         if (flag == 0) {
            if (this.session.isListingTransfer()) {
               ListingTransfer transfer = (ListingTransfer) this.session.getTransfer();
               if (transfer.getListingHandler() != null) {
                  this.session.setFallbackListing(false);
               } else {
                  this.session.setFallbackListing(true);
               }
            }

            this.session.getRootComponent().setCursor(Cursor.getPredefinedCursor(3));
            this.session.setUploadEnabled(false);
            this.session.setDownloadEnabled(false);
            this.session.setDeleteEnabled(false);
            this.session.setRenameEnabled(false);
         }

         this.session.setMakeDirectoryEnabled(false);
         String directory = "";

         String previousDirectory;
         resolveDirectory: {
            int check;
            readDirectory: {
               try {
                  directory = this.session.getTransfer().getDirectory();
               } catch (Exception e) {
                  check = this.session.getTransfer().isConnected() ? 1 : 0;
                  if (flag != 0) {
                     break readDirectory;
                  }

                  if (check == 0) {
                     if (!this.session.reconnect()) {
                        String text = strings[3];
                        this.session.log(text);
                        throw new Exception(text);
                     }

                     directory = this.session.getTransfer().getDirectory();
                  }
               }

               previousDirectory = directory;
               if (flag != 0) {
                  break resolveDirectory;
               }

               check = previousDirectory.length();
            }

            if (check > 0) {
               this.session.setPreviousDirectory(directory);
            }

            previousDirectory = this.session.getPreviousDirectory();
         }

         Vector listing = this.fetchListing(directory, previousDirectory);
         if (flag == 0) {
            if (directory.endsWith("")) {
               if (!directory.equals("")) {
                  directory = directory.substring(0, directory.length() - 1);
               }
            }

            this.view.setDirectory(directory);
         }

         Vector directories = new Vector(10);
         Vector files = new Vector(10);
         Vector links = new Vector(10);
         String[] visibleDirectories = null;
         String[] hiddenDirectories = null;
         AppletParameters parameters = this.session.getParameters();
         String names = parameters.getFileFilter();
         if (flag == 0) {
            if (names != null) {
               filterFiles = true;
            }

            names = this.session.getVisibleDirectories();
         }

         if (flag == 0) {
            if (names != null) {
               names = this.session.getVisibleDirectories();
               visibleDirectories = tokenize(names);
            }
         } else {
            visibleDirectories = tokenize(names);
         }

         String hiddenNames = this.session.getHiddenDirectories();
         if (flag == 0) {
            if (hiddenNames != null) {
               hiddenNames = this.session.getHiddenDirectories();
               hiddenDirectories = tokenize(hiddenNames);
            }
         } else {
            hiddenDirectories = tokenize(hiddenNames);
         }

         boolean showHidden = this.session.isShowHiddenFiles();
         Vector counted = listing;
         if (flag == 0) {
            if (listing != null) {
               for (int index = 0; index < listing.size(); index++) {
                  if (this.cancelled) {
                     return;
                  }

                  RemoteFile file = (RemoteFile) listing.get(index);
                  if (file.isDirectory()) {
                     if (visibleDirectories != null) {
                        if (containsString(file.getName(), visibleDirectories)) {
                           directories.addElement(file);
                        }
                     } else if (hiddenDirectories != null) {
                        if (!containsString(file.getName(), hiddenDirectories)) {
                           directories.addElement(file);
                        }
                     } else {
                        directories.addElement(file);
                     }
                  } else if (!filterFiles || this.matchesPattern(file.getName(), parameters.getFileFilter())) {
                     if (showHidden || !file.isHidden()) {
                        if (file.isSymlink()) {
                           links.addElement(file);
                        } else {
                           files.addElement(file);
                        }
                     }
                  }
               }
            }

            counted = directories;
         }

         int remaining = counted.size();
         Vector entries = new Vector();
         FileEntry parentEntry = new FileEntry(strings[0], 1, 0, 1);
         parentEntry.setIcon(new ImageIcon(DirectoryLoader2.class.getResource(folderIconPath)));
         entries.add(parentEntry);
         int position = 1;
         if (flag == 0) {
            if (directories.size() > 0) {
               if (directories.size() > 1) {
                  this.session.sortEntries(directories, 0, directories.size() - 1);
               }

               for (int index = 0; index < directories.size(); index++) {
                  if (this.cancelled) {
                     return;
                  }

                  RemoteFile folder = (RemoteFile) directories.elementAt(index);
                  if (folder != null) {
                     String name = folder.getName();
                     if (name.equals(strings[0])) {
                        remaining--;
                     } else if (name.equals("")) {
                        remaining--;
                     } else {
                        FileEntry entry = new FileEntry(name, 1, position, 1);
                        entry.setIcon(new ImageIcon(DirectoryLoader2.class.getResource(folderIconPath)));
                        entry.setModified(folder.getModified());
                        entry.setExecutable(folder.isExecutable());
                        entries.add(entry);
                        position++;
                     }
                  }
               }
            }

            if (links.size() > 0) {
               if (links.size() > 1) {
                  this.session.sortEntries(links, 0, links.size() - 1);
               }

               for (int index = 0; index < links.size(); index++) {
                  if (this.cancelled) {
                     return;
                  }

                  if (links.elementAt(index) != null) {
                     try {
                        RemoteFile link = (RemoteFile) links.elementAt(index);
                        FileEntry entry = new FileEntry(link.getName(), 2, position, 1);
                        entry.setSize(new Long(link.getSize()));
                        entry.setModified(link.getModified());
                        entry.setIcon(new ImageIcon(DirectoryLoader.class.getResource(linkIconPath)));
                        entry.setExecutable(link.isExecutable());
                        entries.add(entry);
                        position++;
                     } catch (Exception e) {
                        // entries that cannot be read are left out
                     }
                  }
               }
            }

            if (files.size() > 0) {
               if (files.size() > 1) {
                  this.session.sortEntries(files, 0, files.size() - 1);
               }

               for (int index = 0; index < files.size(); index++) {
                  if (this.cancelled) {
                     return;
                  }

                  if (files.elementAt(index) != null) {
                     try {
                        RemoteFile file = (RemoteFile) files.elementAt(index);
                        FileEntry entry = new FileEntry(file.getName(), 0, position, 1);
                        entry.setSize(new Long(file.getSize()));
                        entry.setModified(file.getModified());
                        entry.setExecutable(file.isExecutable());
                        entry.setIcon(new ImageIcon(DirectoryLoader.class.getResource(fileIconPath)));
                        entries.add(entry);
                        position++;
                     } catch (Exception e) {
                        // entries that cannot be read are left out
                     }
                  }
               }
            }
         }

         this.view.setEntries(entries);
         this.view.invalidate();
      } catch (FileTransferException e) {
         e.printStackTrace();
         message = e.getMessage();
         failed = true;
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         this.running = false;
         this.session.finishLoading();
         this.session.getRootComponent().setCursor(Cursor.getPredefinedCursor(0));
      }

      if (failed) {
         if (flag == 0) {
            if (message != null) {
               if (message.equals("")) {
                  message = strings[1];
               }
            } else {
               message = strings[1];
            }
         }

         this.session.showError(this.session.getText(strings[2]), message);
      }

   }

   // true when the name passes the filter: a match excludes it unless the filter is inverted
   private boolean matchesPattern(String name, String pattern) {
      int flag = AppContext2.controlFlag;
      boolean matched = false;

      try {
         Matcher matcher = Pattern.compile(pattern).matcher(name);
         boolean inverted = this.session.isFilterInverted();
         if (flag == 0) {
            if (inverted) {
               matched = !matcher.matches();
            } else {
               matched = matcher.matches();
            }
         } else {
            matched = inverted;
         }
      } catch (PatternSyntaxException e) {
         JOptionPane.showMessageDialog(null, strings[9], strings[10], 0);
      }

      if (flag == 0) {
         matched = !matched;
      }

      return matched;
   }

   private static boolean containsString(String name, String[] list) {
      int flag = AppContext2.controlFlag;
      boolean found = false;
      if (list != null) {
         int index = 0;

         do {
            if (index >= list.length) {
               break;
            }

            String candidate = list[index];
            if (flag == 0) {
               if (name.equals(candidate)) {
                  found = true;
                  break;
               }

               index++;
            }
         } while (flag == 0);
      }

      return found;
   }

   private static String[] tokenize(String text) {
      int flag = AppContext2.controlFlag;
      String[] tokens = null;
      StringTokenizer tokenizer = new StringTokenizer(text, "");
      int count = tokenizer.hasMoreElements() ? 1 : 0;
      if (flag == 0) {
         if (count == 0) {
            return tokens;
         }

         count = tokenizer.countTokens();
      }

      tokens = new String[count];
      int index = 0;

      while (tokenizer.hasMoreElements()) {
         String token = (String) tokenizer.nextElement();
         if (flag != 0) {
            return tokens;
         }

         tokens[index] = token.trim();
         index++;
      }

      return tokens;
   }

   public boolean isRunning() {
      return this.running;
   }

   // each constant is XOR-decoded with a five-value key
   static {
      String[] table = new String[11];
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      folderIconPath = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      fileIconPath = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      linkIconPath = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[0] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[1] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[2] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[3] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[4] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[5] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[6] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[7] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[8] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[9] = new String(chars).intern();

      chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 85;
            break;
         case 1:
            key = 78;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 17;
            break;
         default:
            key = 6;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      table[10] = new String(chars).intern();
      strings = table;
   }
}
