package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

public class DeleteDirectoryAction extends AbstractAction {

	private static final String CONTENTS = xorDecode(toXorChars(""));

	private static final String DESCRIPTION = xorDecode(toXorChars(""));

	private static final String DIRECTORY_AND_CONTENTS = xorDecode(toXorChars(""));

    private static final PropertyDescriptor DESCRIPTORS[] = {
			new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()), new PropertyDescriptor(xorDecode(toXorChars(""))
			, true, new ChoiceField(new String[] {
                    DIRECTORY_AND_CONTENTS, CONTENTS
            })), new PropertyDescriptor(xorDecode(toXorChars("")), false, new IntegerField(0, 0, 65535, 1))
			, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
	};
	private String directory;
	private String delete;
	private int deleteFilesOlderThan;

    public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

    public String getDescription() {
		return DESCRIPTION;
	}

    public String getDelete() {
        return this.delete;
    }

    public void setDelete(final String delete) {
        this.delete = delete;
    }

    public String getDirectory() {
		return directory;
	}

    public void setDirectory(final String directory) {
        Assert.isValidString(directory);
		this.directory = directory;
	}

    public int getDeleteFilesOlderThan() {
		return deleteFilesOlderThan;
	}

    public void setDeleteFilesOlderThan(final int deleteFilesOlderThan) {
		this.deleteFilesOlderThan = deleteFilesOlderThan;
	}

    @Override
    protected void execute() throws Exception {
        final File target = new File(this.directory);
        final FileUtils fileUtils = new FileUtils();
		if (this.deleteFilesOlderThan > 0) {
            fileUtils.setAgeFilterEnabled(true);
            fileUtils.setAgeDays(this.deleteFilesOlderThan);
		}
		if (this.delete.equals(DIRECTORY_AND_CONTENTS)) {
            fileUtils.deletePath(target);
            if (AbstractRemoteAction.controlFlag != 0) {
                fileUtils.deleteContents(target);
            }
		}
		else {
            fileUtils.deleteContents(target);
		}
        this.resultMessage = DeleteDirectoryAction.messages[1] + target.getAbsolutePath() + DeleteDirectoryAction.messages[0];
	}

	private static final String messages[] = {
			xorDecode(toXorChars("")), xorDecode(toXorChars(""))
	};

    private static char[] toXorChars(final String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2) {
			ac[0] ^= 0x4e;
		}
		return ac;
	}

    // Decodes an obfuscated string literal with a rotating five-value XOR key.
    private static String xorDecode(final char[] value) {
		char ac[] = value;
		int real = 0;int s = value.length; for (; s > real; ++real) {
            switch (real % 5) {
			case 0:
				ac[real] ^= 0xf;
				break;

			case 1:
				ac[real] ^= 0x3b;
				break;

			case 2:
				ac[real] ^= 0x27;
				break;

			case 3:
				ac[real] ^= 0x68;
				break;

			default:
				ac[real] ^= 0x4e;
				break;
			}
		}
		return new String(ac).intern();
	}

}
