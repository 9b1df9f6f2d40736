package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.Archiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class SystemConfigurationBackupAction extends AbstractAction {

    private static final String DESCRIPTION = decodeToString(stringToChars("")) ;
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(decodeToString(stringToChars("")), true, new DirectoryField()),
        new PropertyDescriptor(decodeToString(stringToChars("")), true, new DirectoryField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String destinationDirectory;
    private String serverDirectory;
    private static final String[] encodedStrings = new String[] {
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("") ),
            decodeToString(stringToChars("") )
    };

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public void setDestinationDirectory(String directoryName) {
        destinationDirectory = directoryName;
    }

    public String getServerDirectory() {
        return serverDirectory;
    }

    public void setServerDirectory(String serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public void execute() throws Exception {
        File      destDir   = new File(destinationDirectory);
        if(!destDir.exists()) {
            destDir.mkdir();
        }
        File      serverDir = new File(serverDirectory);
        File      destFile  = new File(destDir, getFileName());
        Vector    files     = getFilesToZip(serverDir);
        new Archiver().zipFiles(destFile, files);
        resultMessage = encodedStrings[3] + destDir.getAbsolutePath() ;
    }

    private String getFileName() {
        SimpleDateFormat format   = new SimpleDateFormat(encodedStrings[0]);
        String       date     = format.format(new Date());
        date.replace('-', '_');
        return encodedStrings[1] + date + encodedStrings[2] ;
    }

    private Vector getFilesToZip(File serverDir) {
        int flowControl = AbstractRemoteAction.flowControlFlag;
        File[]   files      = serverDir.listFiles();
        Vector<File> filesToZip = new Vector<File>();
        Vector<File> filesList = new Vector<File>(Arrays.asList(files));
        int i = 0;
        while (i < filesList.size()) {
            File file = (File) filesList.get(i);
            String name = file.getName();
            if ( name.endsWith(encodedStrings[7])
                    || name.endsWith(encodedStrings[6])
                    || name.endsWith(encodedStrings[5])
                    ) {
                filesToZip.add(file);
            }
            i++;
            // the loop stops after one pass when the shared flow-control flag is set
            if (flowControl != 0) {
                break;
            }
        }
        filesToZip.add(new File(serverDir, encodedStrings[8]));
        File envProp = new File(serverDir, encodedStrings[4]);
        if (envProp.exists()) {
            filesToZip.add(envProp);
        }
        return filesToZip;
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        // a single character gets an extra mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 25);
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        int len;
        for (int i = 0; i < (len = chars.length); i++) {
            chars[i] = (char) (chars[i] ^ ((i % len) % 5 == 0? 'Y':
                                               (i % len) % 5 == 1? '=':
                                               (i % len) % 5 == 2? '6':
                                               (i % len) % 5 == 3? '5':
                                                                   '\u0019'));
        }
        return new String(chars).intern();
    }
}
