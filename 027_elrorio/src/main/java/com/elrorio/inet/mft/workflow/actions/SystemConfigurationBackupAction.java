package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipArchiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class SystemConfigurationBackupAction extends AbstractAction {

    private static final String DESCRIPTION;
    private String destinationDirectory;
    private String serverDirectory;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] strings;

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
        File directory = new File(destinationDirectory);
        if (!directory.exists()) {
            directory.mkdir();
        }

        File serverRoot = new File(serverDirectory);
        File zip = new File(directory, getFileName());
        Vector files = getFilesToZip(serverRoot);
        (new ZipArchiver()).archive(zip, files);
        resultMessage = strings[0] + directory.getAbsolutePath();
    }

    private String getFileName() {
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat(strings[3]);
        String dateString = format.format(now);
        dateString.replace('-', '_');
        return strings[2] + dateString + strings[1];
    }

    private Vector getFilesToZip(File fldServer) {
        int controlFlag = AbstractRemoteAction.controlFlag;
        File[] root = fldServer.listFiles();
        Vector result = new Vector();
        Vector fileList = new Vector(Arrays.asList(root));

        for(int i = 0; i < fileList.size(); ++i) {
            File infoFile = (File)fileList.get(i);
            String name = infoFile.getName();
            if (name.endsWith(strings[4]) || name.endsWith(strings[8]) || name.endsWith(strings[7])) {
                result.add(infoFile);
            }

            if (controlFlag != 0) {
                break;
            }
        }

        result.add(new File(fldServer, strings[6]));
        File keyFile = new File(fldServer, strings[5]);
        if (keyFile.exists()) {
            result.add(keyFile);
        }

        return result;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ '\u001d');
        }

        return chars;
    }

    // XOR-decodes a string constant with a five-character key
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            char key;
            switch(i % 5) {
                case 0:
                    key = 'k';
                    break;
                case 1:
                    key = '3';
                    break;
                case 2:
                    key = '\u0001';
                    break;
                case 3:
                    key = '\u001c';
                    break;
                default:
                    key = '\u001d';
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }

    static {
        DESCRIPTION = xorDecode(toXorChars(""));
        strings = new String[9];
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }
}
