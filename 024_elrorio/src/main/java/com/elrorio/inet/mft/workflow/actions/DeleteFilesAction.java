package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LocalFileOps;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;

import java.io.File;

public class DeleteFilesAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;
    private String directory;
    private String regularExpression;
    private boolean deleteEmptyDirectories;
    private boolean recursive;
    private int deleteFilesOlderThan = 0;
    private boolean isUserDirectory = false;
    private int deletedFileCount;

    public DeleteFilesAction() {
        super(strings[1]);
    }

    public void setDeleteEmptyDirectories(boolean deleteEmptyDirectories) {
        this.deleteEmptyDirectories = deleteEmptyDirectories;
    }

    public boolean getDeleteEmptyDirectories() {
        return deleteEmptyDirectories;
    }

    public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
        this.deleteFilesOlderThan = deleteFilesOlderThan;
    }

    public int getDeleteFilesOlderThan() {
        return deleteFilesOlderThan;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setIsUserDirectory(boolean isUserDirectory) {
        this.isUserDirectory = isUserDirectory;
    }

    public boolean getIsUserDirectory() {
        return isUserDirectory;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean getRecursive() {
        return recursive;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    @Override
    public void execute() throws Exception {
        deletedFileCount = 0;
        File f = new File(directory);
        Regex regex = (isEmptyRegularExpression()) ? new PositiveRegex() : new JDKRegexFactory().setCaseInsensetiveCompilation().create(regularExpression);
        LocalFileOps localFileOps = new LocalFileOps();
        if(deleteFilesOlderThan > 0) {
            localFileOps.setAgeLimit(deleteFilesOlderThan);
            localFileOps.setAgeLimitEnabled(true);
        }

        deleteFiles(f, false, regex, localFileOps);
        resultMessage = String.format(strings[0], deletedFileCount, f.getAbsolutePath());
    }

    private void deleteDirectory(File file, boolean isRecursion, Regex regex, LocalFileOps localFileOps) throws Exception {
        if (recursive) {
            deleteFiles(file, true, regex, localFileOps);
        }

        if (deleteEmptyDirectories && file.listFiles().length == 0) {
            if (!isUserDirectory || isRecursion) {
                if (file.delete()) {
                    deletedFileCount++;
                }
            }
        }
    }

    private boolean deleteFile(File file, Regex regex, LocalFileOps localFileOps) throws Exception {
        if (!isEmptyRegularExpression()) {
            if (!regex.matches(file.getName())) {
                return false;
            }
            localFileOps.delete(file);
            if(AbstractRemoteAction.earlyExit)
                localFileOps.delete(file);
            return true;
        }

        localFileOps.delete(file);
        return true;
    }

    private void deleteFiles(File directory, boolean isRecursion, Regex regex, LocalFileOps localFileOps) throws Exception {
        boolean earlyExit = AbstractRemoteAction.earlyExit;
        File[] list = directory.listFiles();
        int count = list.length;

        for (int i = 0; i < count; ++i) {
            File file = list[i];
            boolean isDirectory = file.isDirectory();
            if (isDirectory) {
                deleteDirectory(file, isRecursion, regex, localFileOps);
            }
            if (!isDirectory || earlyExit) {
                if (deleteFile(file, regex, localFileOps)) {
                    deletedFileCount++;
                }
            }

            if (earlyExit) {
                break;
            }
        }


    }

    private boolean isEmptyRegularExpression() {
        return regularExpression.trim().length() == 0;
    }

    private static String xorToString(char[] chars){
        for(int i = 0, l = chars.length; i < l; i++){
            chars[i] ^= (char)(i % 5 == 0 ? 0x2C : i % 5 == 1 ? 0x75 : i % 5 == 2 ? 0x1A : i % 5 == 3 ? 0xE : 0x41);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string){
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x41;
        return chars;
    }

    static {
        DESCRIPTION = xorToString(toXorChars(""));
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))

        };
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")),true,new DirectoryField()),
                new PropertyDescriptor(xorToString(toXorChars("")),false),
                new PropertyDescriptor(xorToString(toXorChars("")),true,new BooleanField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")),true,new IntegerField(0,0,65535,1)),
                new PropertyDescriptor(xorToString(toXorChars("")),true,new BooleanField(false)),
                new PropertyDescriptor(xorToString(toXorChars("")),true,new BooleanField(false)),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }
}
