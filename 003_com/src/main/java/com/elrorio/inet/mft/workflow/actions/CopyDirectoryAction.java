package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.fileops.FileOperations;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

/**
 * Copies one directory to another directory.
 */
public class CopyDirectoryAction extends AbstractAction {

    private static final String DIRECTORY_AND_CONTENTS = xorToString(toXorChars(""));
    private static final String CONTENTS = xorToString(toXorChars(""));
    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final String[] strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars(""))};

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(new String[]{DIRECTORY_AND_CONTENTS, CONTENTS})),
            LOG_ACTION_DESCRIPTOR,
    };

    private String copy;
    private String destinationDirectory;
    private String directory;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    @Override
    protected void execute() throws Exception {
        File src = new File(directory);
        File dst = new File(destinationDirectory);

        boolean contents = DIRECTORY_AND_CONTENTS.equals(copy);

        new FileOperations().copyDirectory(src, dst, contents);

        resultMessage = strings[1] + src.getAbsolutePath() + strings[0];
    }

    private static String xorToString(char[] cArray){
        int n;
        int n2 = cArray.length;
        for (int i = 0; n2 > i; ++i) {
            n = 63;
            switch (i % 5) {
                case 0: {
                    n = 52;
                    break;
                }
                case 1: {
                    n = 87;
                    break;
                }
                case 2: {
                    n = 126;
                    break;
                }
                case 3: {
                    n = 110;
                }
            }
            cArray[i] = (char)(n ^ cArray[i]);
        }
        return new String(cArray).intern();
    }

   private static char[] toXorChars(String input){
       char[] charInput = input.toCharArray();
       if (input.length() < 2) {
           charInput[0] = (char)(charInput[0] ^ 63);
       }
       return charInput;
   }
}
