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

public class FileListLoader extends Thread {
    //---------------------------------------------------------------------------
    // Variables
    //---------------------------------------------------------------------------
    private AppContext  applet  = null;
    private FileTablePanel browser   = null;

    private static final String[] resourceStrings;
    private static final String dirIconPath;
    private static final String secondaryResource;

    //unpack the encoded resource strings
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ':';
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(48, unmask(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = "".length();
        chunkLength = '\'';
        pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(66, unmask(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        resourceStrings = decoded;
        secondaryResource = resourceStrings[2];
        dirIconPath = resourceStrings[1];
    }


    //---------------------------------------------------------------------------
    // Construction
    //---------------------------------------------------------------------------
    public FileListLoader(AppContext a, FileTablePanel b) {
        applet  = a;
        browser   = b;
    } //FileListLoader


    //---------------------------------------------------------------------------
    // run
    //---------------------------------------------------------------------------
    @Override
    public void run() {
        try {
            //show hourglass cursor
            applet.getMainComponent().setCursor(
              Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)
            );
            applet.beginBusy();

            //determine current dir
            File currentDir = browser.getCurrentDirectory();

            //get contents of current dir
            String[] contentList = currentDir.list();
            Vector dirList  = new Vector(10);
            Vector fileList = new Vector(10);
            File itemFile   = null;

            boolean fileFilter  = applet.getFileFilter() != null;
            boolean showHidden  = applet.isShowHidden();
            if (contentList != null) {
                for (int i=0; i<contentList.length; i++) {
                    itemFile = new File(currentDir, contentList[i]);

                    //if dir then add to dir vector
                    if (itemFile.isDirectory()) {
                        if (showHidden) {
                            dirList.addElement(itemFile);
                        } else {
                            if (!itemFile.isHidden()) {
                                dirList.addElement(itemFile);
                            }
                        }

                    //else add to file vector depending on filter, if any
                    } else {
                        if (fileFilter) {
                            if (matchesFilter(contentList[i], applet.getFileFilter())) {
                                if (showHidden) {
                                    fileList.addElement(itemFile);
                                } else {
                                    if (!itemFile.isHidden()) {
                                        fileList.addElement(itemFile);
                                    }
                                }
                            }
                        } else {
                            if (showHidden) {
                                fileList.addElement(itemFile);
                            } else {
                                if (!itemFile.isHidden()) {
                                    fileList.addElement(itemFile);
                                }
                            }
                        }
                    }
                }
            }

            //order the dirs and files
            int itemCount = 1;
            Vector newList  = new Vector();
            FtpListItem item = null;;

            //add up dir
            item = new FtpListItem(resourceStrings[4], 1, 0, 1);
            item.setIcon(
              new ImageIcon(
                FileListLoader.class.getResource(resourceStrings[3])
              )
            );
            newList.add(item);

            // order the dirs
            if (dirList != null && dirList.size() > 0) {
                applet.sort(dirList, 0, dirList.size()-1);

                for (int i=0; i<dirList.size(); i++) {
                    itemFile = (File)dirList.elementAt(i);
                    item = new FtpListItem(itemFile.getName(), 1, itemCount, 1);
                    item.setIcon(
                      new ImageIcon(
                        FileListLoader.class.getResource(resourceStrings[1])
                      )
                    );
                    item.setModified(new Date(itemFile.lastModified()));
                    newList.add(item);
                    itemCount++;
                }
            }

            // order the files
            if (fileList != null && fileList.size() > 0) {
                applet.sort(fileList, 0, fileList.size()-1);
                for (int i=0; i<fileList.size(); i++) {
                    itemFile = (File)fileList.elementAt(i);
                    item = new FtpListItem(itemFile.getName(), 0, itemCount, 1);
                    item.setSize(new Long(itemFile.length()));
                    item.setModified(new Date(itemFile.lastModified()));
                    item.setIcon(
                      new ImageIcon(
                        FileListLoader.class.getResource(resourceStrings[5])
                      )
                    );
                    newList.add(item);
                    itemCount++;
                }
            }

            browser.setRows(newList);
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            //remove hourglass cursor
            applet.getMainComponent().setCursor(
              Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)
            );
            applet.endBusy();
        }
    } //run


    //---------------------------------------------------------------------------
    // matchesFilter
    //---------------------------------------------------------------------------
    private boolean matchesFilter(String s, String filter) throws Exception {
        boolean result= false;
        try {
            Pattern p = Pattern.compile(filter);
            Matcher ps= p.matcher(s);

            if (applet.isFilterInverted()) {
                result= !(ps.matches());
            } else {
                result= ps.matches();
            }
        } catch(PatternSyntaxException pse) {
            JOptionPane.showMessageDialog(null, resourceStrings[0], resourceStrings[6], JOptionPane.ERROR_MESSAGE);
        }
        return !result;
    } //matchesFilter


    //---------------------------------------------------------------------------
    // unmask
    //---------------------------------------------------------------------------
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    } //unmask


    //---------------------------------------------------------------------------
    // decode
    //---------------------------------------------------------------------------
    private static String decode(int key, char[] chars) {
        for (int i=0; i<chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    } //decode
} //FileListLoader
