package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.zip.ZipTools;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class SystemConfigurationBackupAction extends AbstractAction {

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            LOG_ACTION_DESCRIPTOR
    };

    private static final String DESCRIPTION = decode(prepare(""));
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare(""))};

    private String destinationDirectory;
    private String serverDirectory;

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
        File rootDirectory = new File(destinationDirectory);

        if (!rootDirectory.exists())
            rootDirectory.mkdir();
        File server = new File(serverDirectory);
        File targetFile = new File(rootDirectory, getFileName());
        Vector files = getFilesToZip(server);
        ZipTools zipper = new ZipTools();
        zipper.zipFiles(targetFile, files);

        resultMessage = (STRINGS[3] + rootDirectory.getAbsolutePath());
    }

    private String getFileName() {

        SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[2]);
        Date date = new Date();

        String dateTime = sdf.format(date);
        dateTime.replace('-', '_');

        String fileName = (STRINGS[1] + dateTime) + STRINGS[0];

        return fileName;
    }

    private Vector getFilesToZip(File fileToZip) {

        boolean stop = AbstractRemoteAction.stopFlag;

        File[] files = fileToZip.listFiles();
        Vector filesToZip = new Vector();
        Vector filesList = new Vector(Arrays.asList(files));
        for (int i = 0; i < filesList.size(); i++) {
            File file = (File) filesList.get(i);
            String name = file.getName();
            if (name.endsWith(STRINGS[5]) || name.endsWith(STRINGS[6]) || name.endsWith(STRINGS[8]))
                filesToZip.add(file);
            if (stop)
                break;
        }

        File includedEntry = new File(fileToZip, STRINGS[4]);
        filesToZip.add(includedEntry);

        File optionalEntry = new File(fileToZip, STRINGS[7]);
        if (optionalEntry.exists())
            filesToZip.add(optionalEntry);

        return filesToZip;
    }

    // Unmasks a string constant: a one-char string gets an extra XOR, then a repeating five-value XOR key is applied.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
