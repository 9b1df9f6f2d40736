package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipArchiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * Action wrapper which backs up the system configuration files of the server directory into a zip archive.
 */
public class SystemConfigurationBackupAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String destinationDirectory;
    private String serverDirectory;

    private static final String[] strings;

    static {
        strings = new String[]{
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")),
                decode(toChars(""))
        };

        DESCRIPTION = decode(toChars(""));

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }


    public SystemConfigurationBackupAction() {
        super(strings[10]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        this.destinationDirectory = destinationDirectory;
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

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public void execute() throws Exception {
        File destinationFolder = new File(destinationDirectory);
        if (!destinationFolder.exists()) destinationFolder.mkdir();
        File serverFolder = new File(serverDirectory);
        File backupFile = new File(destinationFolder, getFileName());
        Vector filesToZip = getFilesToZip(serverFolder);
        new ZipArchiver().archive(backupFile, filesToZip);

        resultMessage = strings[6] + destinationFolder.getAbsolutePath();
    }

    private String getFileName() {
        DateFormat dateFormatter = new SimpleDateFormat(strings[9]);
        String currentTime = dateFormatter.format(new Date());
        currentTime.replace('-', '_');
        return (strings[8] + currentTime + strings[7]);
    }

    private Vector getFilesToZip(File serverFolder) {
        final boolean earlyExit = AbstractRemoteAction.earlyExit;
        File[] filesInServerFolder = serverFolder.listFiles();
        Vector resultFiles = new Vector();
        Vector testFiles = new Vector(Arrays.asList(filesInServerFolder));
        for (int i = 0; i < testFiles.size(); i++) {
            File eachFile = (File) testFiles.get(i);
            String fileName = eachFile.getName();
            if (fileName.endsWith(strings[2])
                    || fileName.endsWith(strings[5])
                    || fileName.endsWith(strings[1])
                    || fileName.endsWith(strings[4]))
            {
                resultFiles.add(eachFile);
            }
            if (earlyExit) {
                break;
            }
        }
        resultFiles.add(new File(serverFolder, strings[0]));
        File serverKeystore = new File(serverFolder, strings[3]);
        if (serverKeystore.exists()) resultFiles.add(serverKeystore);
        return resultFiles;
    }

    // Prepares an encoded string literal for decoding.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Decodes an encoded string literal with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
