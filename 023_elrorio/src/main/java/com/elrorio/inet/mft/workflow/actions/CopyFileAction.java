package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtil;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class CopyFileAction extends AbstractAction {


    private final static String DESCRIPTION = decodeString(toScrambledChars(""));
    private final static String[] strings = {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))
    };
    private final static PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            LOG_ACTION_DESCRIPTOR
    };
    private String file;
    private String destinationDirectory;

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

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    @Override
    protected void execute() throws Exception {
        File source = new File(file);
        File destinationDirectory = new File(this.destinationDirectory);
        new FileUtil().copyPath(source, destinationDirectory);
        resultMessage = strings[1] + source.getAbsolutePath() + strings[0];
    }

	private static char[] toScrambledChars(String object) {
		char[] chars = object.toCharArray();
		if (chars.length < 2) chars[0] ^= 6;
		return chars;
	}


	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= new int[]{76, 16, 61, 68, 6}[i % 5];
		return new String(chars).intern();
	}
}
