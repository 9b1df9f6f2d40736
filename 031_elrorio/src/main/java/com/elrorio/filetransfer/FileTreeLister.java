package com.elrorio.filetransfer;

import com.elrorio.Preconditions;
import com.elrorio.Tree;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

/**
   * Helper class for listing directory trees, both local and remote.
   */
public class FileTreeLister {
      private static final String notDirMessage = decryptString(decryptChars(""));

      /**
       * Lists local directory tree starting at dir base.
       * <p>
       * Each node of the tree holds a {@link TreeNode2}, where {@link TreeNode2#item} represents a directory
       * and {@link TreeNode2#children} - the regular files in it.
       *
       * @param base directory to start at
       * @return tree starting at base
       */
      public static Tree<TreeNode2<File>> listFileTree(File base) {
          Preconditions.checkArgument(base.isDirectory(), notDirMessage);
          ListingPair<File> directory = splitLocalDirectory(base);
          Tree<TreeNode2<File>> mainNode = Tree.of(new TreeNode2(base, directory.files));
          addLocalSubtrees(directory.directories, mainNode);
          return mainNode;
      }

      /**
       * Lists remote directory tree under base. Remote directories under base are listed recursively.
       * <p>
       * Each node of the tree holds a {@link TreeNode2}, where {@link TreeNode2#item} represents a directory
       * and {@link TreeNode2#children} - the non-directory entries in it.
       *
       * @param base       remote path to start at
       * @param connection connection to use
       * @return remote directory tree
       * @throws TransferException in case of transfer errors
       */
      public static Tree<TreeNode2<RemoteFileInfo>> listRemoteTree(String base, FileTransferClient connection) throws TransferException {
          String oldDir = connection.getDir();
          connection.setDir(base);
          ListingPair<RemoteFileInfo> dirInfo = splitRemoteDirectory(connection);
          RemoteFileInfo entry = new RemoteFileInfo(base, "", true, false, 0L, new Date(), true, true);
          Tree<TreeNode2<RemoteFileInfo>> mainNode = Tree.of(new TreeNode2(entry, dirInfo.files));
          addRemoteSubtrees(dirInfo.directories, mainNode, connection);
          connection.setDir(oldDir);
          return mainNode;
      }

      private static ListingPair<File> splitLocalDirectory(File base) {
          int flag = FileTransferEvent.controlFlag;
          Collection<File> directories = new LinkedList();
          Collection<File> files = new LinkedList();
          File[] children = base.listFiles();
          File[] entries = children;
          int count = children.length;
          int index = 0;

          while(index < count) {
              File child = entries[index];
              if (child.isDirectory()) {
                  directories.add(child);
                  if (flag == 0) {
                      ++index;
                      continue;
                  }
              }

              if (child.isFile()) {
                  files.add(child);
              }

              ++index;
              if (flag != 0) {
                  break;
              }
          }

          return new ListingPair(directories, files, null);
      }

      private static ListingPair<RemoteFileInfo> splitRemoteDirectory(FileTransferClient connection) throws TransferException {
          int flag = FileTransferEvent.controlFlag;
          Collection<RemoteFileInfo> directories = new LinkedList();
          Collection<RemoteFileInfo> files = new LinkedList();
          Enumeration directoryList = connection.listDirectory();

          while(directoryList.hasMoreElements()) {
              RemoteFileInfo info = (RemoteFileInfo)directoryList.nextElement();
              if (info.isDirectory()) {
                  directories.add(info);
                  if (flag != 0) {
                      files.add(info);
                  }
              } else {
                  files.add(info);
              }

              if (flag != 0) {
                  break;
              }
          }

          return new ListingPair(directories, files, null);
      }

      private static void addLocalSubtrees(Collection<File> children, Tree<TreeNode2<File>> parent) {
          int flag = FileTransferEvent.controlFlag;
          Iterator iterator = children.iterator();

          while(iterator.hasNext()) {
              File child = (File)iterator.next();
              ListingPair<File> split = splitLocalDirectory(child);
              Tree<TreeNode2<File>> node = parent.addChild(new TreeNode2<>(child, split.files));
              addLocalSubtrees(split.directories, node);
              if (flag != 0) {
                  break;
              }
          }

      }

      private static void addRemoteSubtrees(Collection<RemoteFileInfo> children, Tree<TreeNode2<RemoteFileInfo>> parent, FileTransferClient connection) throws TransferException {
          int flag = FileTransferEvent.controlFlag;
          Iterator iterator = children.iterator();

          while(iterator.hasNext()) {
              RemoteFileInfo child = (RemoteFileInfo)iterator.next();
              connection.setDir(child.getName());
              ListingPair<RemoteFileInfo> split = splitRemoteDirectory(connection);
              Tree<TreeNode2<RemoteFileInfo>> node = parent.addChild(new TreeNode2<>(child, split.files));
              addRemoteSubtrees(split.directories, node, connection);
              connection.setDirUp();
              if (flag != 0) {
                  break;
              }
          }

      }

      private FileTreeLister() {
      }

	private static char[] decryptChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 94);
		}
		return chars;
	}

	// Decodes the obfuscated string constant with a five-part XOR key.
	private static String decryptString(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 63;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 120;
					break;
				default:
					key = 94;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
  }
