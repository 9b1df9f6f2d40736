package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.BackupArchiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.FileTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class SystemConfigurationBackupAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private String destinationDirectory;
    private String serverDirectory;
    protected Vector sourceFiles;
    protected File destination;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        DESCRIPTION = decodeXor(toXorChars(""));
        decoded[0] = decodeXor(toXorChars(""));
        decoded[1] = decodeXor(toXorChars(""));
        decoded[2] = decodeXor(toXorChars(""));
        decoded[3] = decodeXor(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR, };
    }

    public SystemConfigurationBackupAction() {
        super(strings[0]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setDestinationDirectory(String dir) {
        this.destinationDirectory = dir;
    }

    public void setServerDirectory(String dir) {
        this.serverDirectory = dir;
    }

    @Override
    protected void execute()
            throws Exception {
        init();
        backupFiles();
        setResultMessage();
    }

    protected void init()
            throws Exception {
        initSourceFiles();
        initDestination();
    }

    protected void backupFiles()
            throws Exception {
        new BackupArchiver().archive(destination, sourceFiles);
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[3], destination.getAbsolutePath());
    }

    protected void initSourceFiles() {
        File[] files = new File(serverDirectory).listFiles(new TargetFilter());
        sourceFiles = new Vector(Arrays.asList(files));
    }

    protected void initDestination()
            throws Exception {
        File destinationDir = new File(destinationDirectory);
        FileTools.createDirectory(destinationDir);

        String fileName = getFileName();
        destination = new File(destinationDir, fileName);
    }

    protected String getFileName() {
        String date = new SimpleDateFormat(strings[2]).format(new Date());
        return String.format(strings[1], date);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (((int) chars[0]) ^ 0x64);
        return chars;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decodeXor(char[] encoded) {
        for (int i = 0 , len = encoded.length; i < len; ++i)
            encoded[i] = (char) (encoded[i] ^ (i % 5 == 0 ? 0x17 : i % 5 == 1 ? 0x15 : i % 5 == 2 ? 0x10 : i % 5 == 3 ? 'N' : 'd'));
        return new String(encoded).intern();
    }

    public static class TargetFilter implements FileFilter {

        private static final String[] DATA_FILE_EXTENSIONS = new String[]{
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")),
            decode(toCharArray("")) };
        private static final String[] SPECIAL_DIRECTORIES = new String[]{
            decode(toCharArray("")),
            decode(toCharArray("")) };

        public boolean accept(File target) {
            return isDataFile(target) || isSpecialDirectory(target);
        }

        private boolean isDataFile(File target) {
            boolean b = AbstractRemoteAction.fallThroughFlag;
            if (!target.isFile()) {
                return false;
            }
            String name = target.getName();
            String [] extensions = DATA_FILE_EXTENSIONS;
            int length = extensions.length;
            for (int i = 0; i < length; ++i) {
                String dataFileExtension = extensions[i];
                if (name.endsWith(dataFileExtension)) {
                    return true;
                }
                if ( b )
                    break;
            }
            return false;
        }

        private boolean isSpecialDirectory(File target) {
            boolean b = AbstractRemoteAction.fallThroughFlag;
            if (!target.isDirectory()) {
                return false;
            }
            String name = target.getName();
            String [] directories = SPECIAL_DIRECTORIES;
            int length = directories.length;
            for (int i = 0; i < length; ++i) {
                String specialDirectory = directories[i];
                if (specialDirectory.equals(name)) {
                    return true;
                }
                if ( b )
                    break;
            }

            return false;
        }

        private static char[] toCharArray(String str) {
            char[] chars = str.toCharArray();
            if (chars.length < 2)
                chars[0] = (char) (((int) chars[0]) ^ 0x7C);
            return chars;
        }

        // Reverses the XOR obfuscation of the string constants.
        private static String decode(char[] encoded) {
            for (int i = 0 , len = encoded.length; i < len; ++i)
                encoded[i] = (char) (encoded[i] ^ (i % 5 == 0 ? 0x1E : i % 5 == 1 ? '{' : i % 5 == 2 ? '8' : i % 5 == 3 ? 'W' : '|'));
            return new String(encoded).intern();
        }

    }

}
