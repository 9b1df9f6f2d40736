package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtil;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;

import java.io.File;

public class DeleteFilesAction extends AbstractAction
{
    private static final String DESCRIPTION = decodeString(toScrambledChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
        new PropertyDescriptor(decodeString(toScrambledChars("")), false),
        new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)),
        new PropertyDescriptor(decodeString(toScrambledChars("")), true, new IntegerField(0, 0, 65535, 1)),
        new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)),
        new PropertyDescriptor(decodeString(toScrambledChars("")), true, new BooleanField(false)),
        LOG_ACTION_DESCRIPTOR
    };

    private String directory;
    private int deleteFilesOlderThan = 0;
    private String regularExpression;
    private boolean recursive;
    private boolean isUserDirectory = false;
    private boolean deleteEmptyDirectories;

    private int deletedFileCount;

    private static final String resultFormat = decodeString(toScrambledChars(""));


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


    public String getDirectory()
    {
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

    
    public void setRecursive(boolean recursive)
    {
        this.recursive = recursive;
    }


    public boolean getRecursive()
    {
        return recursive;
    }


    public void setRegularExpression(String regularExpression)
    {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression()
    {
        return regularExpression;
    }

    @Override
    public void execute() throws Exception
    {
        deletedFileCount = 0;
        File file = new File(directory);
        Regex regex = !isEmptyRegularExpression()
            ? new Perl5RegexFactory().setCaseInsensetiveCompilation().create(regularExpression)
            : new PositiveRegex();
        FileUtil fileUtil = new FileUtil();
        if (deleteFilesOlderThan > 0) 
        {
            fileUtil.setMaxAgeDays(deleteFilesOlderThan);
            fileUtil.setAgeFilterEnabled(true);
        }
        deleteFiles(file, false, regex, fileUtil);
        resultMessage = String.format(resultFormat, deletedFileCount, file.getAbsolutePath());
    }

    private void deleteDirectory(File directory, boolean isSubdirectory, Regex regex, FileUtil fileUtil) throws Exception
    {
        if (recursive) deleteFiles(directory, true, regex, fileUtil);

        if (!deleteEmptyDirectories || directory.listFiles().length != 0) {
            return;
        }

        if (!isUserDirectory || isSubdirectory) 
        {
            if (directory.delete()) deletedFileCount++;
        }
    }


    private boolean deleteFile(File file, Regex regex, FileUtil fileUtil) throws Exception
    {
        if (!isEmptyRegularExpression()) 
        {
            if (!regex.matches(file.getName())) return false; 
            if (file.delete()) return true;

            fileUtil.deleteFile(file);
            if (!AbstractRemoteAction.stopFlag) return true;
        }

        fileUtil.deleteFile(file);
        
        return true;
    }
    
    private void deleteFiles(File directory, boolean isSubdirectory, Regex regex, FileUtil fileUtil  ) throws Exception
    {
        boolean oldStopFlag = AbstractRemoteAction.stopFlag;
        for (File file : directory.listFiles()) 
        {
            if (file.isDirectory()) 
            {
                deleteDirectory(file, isSubdirectory, regex, fileUtil);
                if (!oldStopFlag) continue;
            }
            
            if (deleteFile(file, regex, fileUtil)) deletedFileCount++;

            if (oldStopFlag) break;
        }
    }
    
    
    private boolean isEmptyRegularExpression() {
        return regularExpression.trim().length() == 0;
    }
    
    private static char[] toScrambledChars(String value) {
        char result[] = value.toCharArray();
        if (result.length < 2) result[0] ^= 0x65;
        return result;
    }

    // Reverses the XOR scrambling applied to the string literals
    private static String decodeString(char value[]) {
        for (int i = 0, l = value.length; i < l; ++i) {
            value[i] ^= stringEncodingCode(i % 5);
        }
        return new String(value).intern();
    }

    private static int stringEncodingCode(int index) {
        switch (index) {
            case 0: return 0x7a;
            case 1: return 0x63;
            case 2: return 0xe;
            case 3: return 0x56;
            default: return 0x65;
        }
    }
}
