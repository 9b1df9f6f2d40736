package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.FileRegexFilter;
import com.elrorio.util.regex.JDKRegexFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Regular expression abstract action.
 */
public abstract class AbstractRegexFileAction extends AbstractAction {
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(
                    xorToString(toXorChars("")),
                    true,
                    new DirectoryField()
            ),
            new PropertyDescriptor(
                    xorToString(toXorChars("")),
                    true
            ),
            new PropertyDescriptor(
                    xorToString(toXorChars("")),
                    true,
                    new DirectoryField()
            ),
            LOG_ACTION_DESCRIPTOR
    };

    private String directory;
    private String regularExpression;
    private String destinationDirectory;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRegularExpression(String regularExpression) {
        Assert.isValidString(regularExpression);
        this.regularExpression = regularExpression;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    @Override
    protected final void execute() throws Exception {
        File dir = new File(directory);
        if (!dir.isDirectory()) {
            throw new FileNotFoundException(decodedStrings[2] + dir.getAbsolutePath() + decodedStrings[0]);
        }
        FileRegexFilter filter = createFilter(regularExpression);

        File[] files = dir.listFiles(filter);

        if (files == null) {
            throw new IOException(decodedStrings[1]);
        }

        performAction(files, new File(destinationDirectory));
    }

    protected abstract void performAction(File[] files, File out) throws Exception;

    protected String getFilePathes(File[] files, final String delimiter) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0, len = files.length; i < len; i++) {
            sb.append(files[i].getAbsolutePath());
            if (i < len - 1) {
                sb.append(delimiter);
            }
            if (AbstractRemoteAction.shortCircuitLoops) {
                break;
            }
        }

        return sb.toString();
    }

    private FileRegexFilter createFilter(String regex) throws CreationException {
        return StringTools.isValidString(regex)
                ? new FileRegexFilter(new JDKRegexFactory().create(regex)) : new FileRegexFilter();
    }

	private static final String[] decodedStrings;
	static {
		String[] strings = new String[3];
		strings[1] = xorToString(toXorChars(""));
		strings[2] = xorToString(toXorChars(""));
		strings[0] = xorToString(toXorChars(""));
		decodedStrings = strings;
	}

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 41;
		}
		return chars;
	}

	private static String xorToString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= '&';
					break;
				case 1:
					chars[i] ^= 'q';
					break;
				case 2:
					chars[i] ^= '\\';
					break;
				case 3:
					chars[i] ^= '*';
					break;
				default:
					chars[i] ^= ')';
			}
		}
		return new String(chars).intern();
	}
}
