package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.regex.JDKRegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;

import java.io.File;

public class DeleteFilesAction extends AbstractAction
{
    
	private static final String DESCRIPTION = xorDecode(toXorChars(""));

    private static final PropertyDescriptor DESCRIPTORS[] = {
			new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
			new PropertyDescriptor(xorDecode(toXorChars("")), false),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new IntegerField(
            0, 0, 65535, 1)), new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(
            false)), new PropertyDescriptor(xorDecode(toXorChars("")), true, new BooleanField(
            false)), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
	};
    
    private String directory;
                                                  
    private String regularExpression;
    
    private boolean deleteEmptyDirectories;
    
    private boolean recursive;

    private int deleteFilesOlderThan = 0;
    
    private boolean isUserDirectory = false; 
    
    private int deletedFileCount;

	private static final String resultFormat = xorDecode(toXorChars(""));

	public DeleteFilesAction() {
	}

    public void setDeleteEmptyDirectories(final boolean isEmptyDirectories) {
		this.deleteEmptyDirectories = isEmptyDirectories;
	}

    public boolean getDeleteEmptyDirectories() {
		return deleteEmptyDirectories;
	}

    public void setDeleteFilesOlderThan(final int value) {
        this.deleteFilesOlderThan = value;
    }

    public int getDeleteFilesOlderThan() {
        return this.deleteFilesOlderThan;
    }

    public String getDescription() {
		return DESCRIPTION;
	}

    public void setDirectory(final String directoryName) {
		this.directory = directoryName;
	}

    public String getDirectory() {
		return directory;
	}

    public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

    public void setIsUserDirectory(final boolean isUserDirectory) {
        this.isUserDirectory = isUserDirectory;
    }

    public boolean getIsUserDirectory() {
        return isUserDirectory;
    }

    public void setRecursive(final boolean isRecursive) {
		this.recursive = isRecursive;
	}

    public boolean getRecursive() {
		return recursive;
	}

    public void setRegularExpression(final String expression) {
		this.regularExpression = expression;
	}

    public String getRegularExpression() {
		return regularExpression;
	}

    @Override
    public void execute() throws Exception {
        this.deletedFileCount = 0;
        final File target = new File(this.directory);
        final Regex regex = this.isEmptyRegularExpression() ? new PositiveRegex() : new JDKRegexFactory().setCaseInsensetiveCompilation().create(this.regularExpression);
        final FileUtils fileUtils = new FileUtils();
		if (deleteFilesOlderThan > 0) {
            fileUtils.setAgeDays(deleteFilesOlderThan);
            fileUtils.setAgeFilterEnabled(true);
		}
        deleteFiles(target, false, regex, fileUtils);
        this.resultMessage = String.format(DeleteFilesAction.resultFormat, new Object[]{
                Integer.valueOf(this.deletedFileCount), target.getAbsolutePath()
        });
	}
    
    private void deleteDirectory(final File target, final boolean isRoot, final Regex regex, final FileUtils fileUtils) throws Exception {
		if (recursive) {
            this.deleteFiles(target, true, regex, fileUtils);
		}
        // Direct children of a user directory are kept even when empty.
        if (this.deleteEmptyDirectories && target.listFiles().length == 0 && (!isUserDirectory || isRoot) && target.delete()) {
            ++this.deletedFileCount;
		}
	}

    private boolean deleteFile(final File target, final Regex regex, final FileUtils fileUtils) throws Exception {
        if (!this.isEmptyRegularExpression()) {
            if (regex.matches(target.getName())) {
                fileUtils.deletePath(target);
                if (AbstractRemoteAction.controlFlag == 0) {
                    return true;
                }
            }
            else {
                return false;
            }
        }
        fileUtils.deletePath(target);
        return true;
    }

    private void deleteFiles(final File target, final boolean isRoot, final Regex regex, final FileUtils fileUtils) throws Exception {
        final File[] files = target.listFiles();
        int i = 0;int j = files.length; for (; i < j; ++i) {
            final File file = files[i];
			if (file.isDirectory()) {
				deleteDirectory(file, isRoot, regex, fileUtils);
                if (AbstractRemoteAction.controlFlag == 0) {
                    continue;
                }
			}
			if (deleteFile(file, regex, fileUtils)) {
                ++this.deletedFileCount;
			}
            if (AbstractRemoteAction.controlFlag != 0) {
                break;
            }
		}
	}

    private boolean isEmptyRegularExpression() {
        return this.regularExpression.trim().length() == 0;
    }

    private static char[] toXorChars(final String s) {
		char ac[] = s.toCharArray();
		if (ac.length < 2) {
			ac[0] ^= 0x5b;
		}
		return ac;
	}

    // Decodes an obfuscated string literal with a rotating five-value XOR key.
    private static String xorDecode(final char[] value) {
		char ac[] = value;
		int real = 0;int s = value.length; for (; s > real; ++real) {
            switch (real % 5) {
			case 0:
				ac[real] ^= 0xc;
				break;

			case 1:
				ac[real] ^= 0x2e;
				break;

			case 2:
				ac[real] ^= 0x42;
				break;

			case 3:
				ac[real] ^= 0x45;
				break;

			default:
				ac[real] ^= 0x5b;
				break;
			}
		}
		return new String(ac).intern();
	}

}
