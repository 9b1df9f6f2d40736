package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtil;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

public class DeleteDirectoryAction extends AbstractAction {


    private final static String DIRECTORY_AND_CONTENTS = decodeString(toScrambledChars(""));
    private final static String CONTENTS = decodeString(toScrambledChars(""));
    private final static String DESCRIPTION = decodeString(toScrambledChars(""));
    private final static String[] strings = {
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars(""))

    };
    private final static PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new ChoiceField(
                    new String[]{DIRECTORY_AND_CONTENTS, CONTENTS})
            ),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new IntegerField(0, 0, 65535, 1)),
            LOG_ACTION_DESCRIPTOR
    };
    private String directory;
    private String delete;
	private int deleteFilesOlderThan;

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

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

	public int getDeleteFilesOlderThan() {
		return deleteFilesOlderThan;
	}

	public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
		this.deleteFilesOlderThan = deleteFilesOlderThan;
	}

    @Override
    protected void execute() throws Exception {
        File directory = new File(this.directory);
        FileUtil fileUtil = new FileUtil();
        if (deleteFilesOlderThan > 0) {
        	fileUtil.setAgeFilterEnabled(true);
        	fileUtil.setMaxAgeDays(deleteFilesOlderThan);
        }
        if (delete.equals(DIRECTORY_AND_CONTENTS)) {
            fileUtil.deleteFile(directory);
            if (AbstractRemoteAction.stopFlag) fileUtil.deleteContents(directory);
        } else {
            fileUtil.deleteContents(directory);
        }
        resultMessage = strings[1] + directory.getAbsolutePath() + strings[0];
    }

	private static char[] toScrambledChars(String object) {
		char[] chars = object.toCharArray();
		if (chars.length < 2) chars[0] ^= 115;
		return chars;
	}


	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= new int[]{16, 46, 93, 20, 115}[i % 5];
		return new String(chars).intern();
	}
}
