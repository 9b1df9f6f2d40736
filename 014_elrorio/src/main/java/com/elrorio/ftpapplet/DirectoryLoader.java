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

public class DirectoryLoader extends Thread {

    private AppContext2 client;
    private DirectoryModel listing;
    private static final String fileIconPath = "".intern();
    private static final String folderIconPath = "".intern();
    private static final String[] messages = new String[]{
                                                             "".intern(),
                                                             "".intern(),
                                                             "".intern()};

    public DirectoryLoader(AppContext2 client, DirectoryModel listing) {
        this.client = client;
        this.listing = listing;
    }

    public void run() {
        try {
            client.getMainComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            client.startBusy();

            // --------------------------------------------
            //              B U I L D   T H E  D A T A
            // --------------------------------------------
            File file = listing.getDirectory();

            String fileList[] = file.list();

            Vector dirs = new Vector(10);
            Vector files = new Vector(10);

            File child = null;
            boolean isDirectory = false;
            boolean hasFilter = client.getFilterPattern() != null;
            boolean showHiddenFiles = client.isShowHidden();

            // Separate the regular files and directories.
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    child = new File(file, fileList[i]);
                    isDirectory = child.isDirectory();

                    if (isDirectory) {
                        if (showHiddenFiles || !child.isHidden()) {
                            dirs.addElement(child);
                        }
                    } else {
                        if (hasFilter) {
                            if (matchesFilter(fileList[i], client.getFilterPattern())) {
                                if (showHiddenFiles || !child.isHidden()) {
                                    files.addElement(child);
                                }
                            }
                        } else if (showHiddenFiles || !child.isHidden()) {
                            files.addElement(child);
                        }
                    }
                }
            }
            int ndx = 1;

            // build the list
            Vector tempData = new Vector();
            FileEntry fileEntry = new FileEntry(messages[2], 1, 0, 1);
            fileEntry.setIcon(new ImageIcon(DirectoryLoader.class.getResource(DirectoryLoader.folderIconPath)));
            tempData.add(fileEntry);

            if (dirs != null && dirs.size() > 0) {
                client.sortFiles(dirs, 0, dirs.size() - 1);
                for (int j = 0; j < dirs.size(); j++) {
                    child = (File) dirs.elementAt(j);
                    fileEntry = new FileEntry(child.getName(), 1, ndx, 1);
                    fileEntry.setIcon(new ImageIcon(DirectoryLoader.class.getResource(DirectoryLoader.folderIconPath)));
                    fileEntry.setDate(new Date(child.lastModified()));
                    tempData.add(fileEntry);
                    ndx++;
                }
            }

            if (files != null && files.size() > 0) {
                client.sortFiles(files, 0, files.size() - 1);
                for (int i = 0; i < files.size(); i++) {
                    child = (File) files.elementAt(i);
                    fileEntry = new FileEntry(child.getName(), 0, ndx, 1);
                    fileEntry.setSize(new Long(child.length()));
                    fileEntry.setDate(new Date(child.lastModified()));
                    fileEntry.setIcon(new ImageIcon(DirectoryLoader.class.getResource(fileIconPath)));
                    tempData.add(fileEntry);
                    ndx++;
                }
            }

            listing.setEntries(tempData);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            client.getMainComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            client.endBusy();
        }
    }

    // Returns true when the file should be listed
    private boolean matchesFilter(String fileName, String pattern) {
        boolean matches = false;
        try {
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(fileName);
            boolean reversed = client.isFilterInverted();
            matches = (reversed) ? !matcher.matches() : matcher.matches();
        } catch (PatternSyntaxException ex) {
            JOptionPane.showMessageDialog(
                                                 null, messages[0], messages[1], JOptionPane.ERROR_MESSAGE);
        }
        return (!matches);
    }

}
