package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class CreateDirectoryAction extends AbstractAction {


    private final static String DESCRIPTION = decodeString(toScrambledChars(""));
    private final static String[] strings = {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))

    };
    private final static PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            LOG_ACTION_DESCRIPTOR
    };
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

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    @Override
    protected void execute() throws Exception {
        File file = new File(directory);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new IOException(strings[2] + file.getAbsolutePath());
            }
            if (AbstractRemoteAction.stopFlag && file.isFile()) {
                throw new IOException(strings[2] + file.getAbsolutePath());
            }
        } else if (file.isFile()) {
            throw new IOException(strings[2] + file.getAbsolutePath());            
        }
        resultMessage = strings[0] + file.getAbsolutePath() + strings[1];
    }

	private static char[] toScrambledChars(String object) {
		char[] chars = object.toCharArray();
		if (chars.length < 2) chars[0] ^= 126;
		return chars;
	}


	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= new int[]{93, 10, 89, 103, 126}[i % 5];
		return new String(chars).intern();
	}
}
