package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtil;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class CopyDirectoryAction extends AbstractAction {


    private final static String DIRECTORY_AND_CONTENTS = decodeString(toScrambledChars(""));
    private final static String DESCRIPTION = decodeString(toScrambledChars(""));
    private final static String CONTENTS = decodeString(toScrambledChars(""));
    private final static String[] strings = {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))

    };
    private final static PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(
                    new String[]{DIRECTORY_AND_CONTENTS, CONTENTS})
            ),
            LOG_ACTION_DESCRIPTOR
    };
    
    private String copy;
    private String destinationDirectory;
    private String directory;

    /**
     * {@inheritDoc}
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * {@inheritDoc}
     */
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
        File sourceDirectory = new File(directory);
        File destinationDirectory = new File(this.destinationDirectory);
        new FileUtil().copyDirectory(sourceDirectory, destinationDirectory, DIRECTORY_AND_CONTENTS.equals(copy));
        this.resultMessage = strings[1] + sourceDirectory.getAbsolutePath() + strings[0];
    }

	private static char[] toScrambledChars(String object) {
		char[] chars = object.toCharArray();
		if (chars.length < 2) chars[0] ^= 110;
		return chars;
	}


	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= new int[]{61, 28, 110, 51, 110}[i % 5];
		return new String(chars).intern();
	}
}
