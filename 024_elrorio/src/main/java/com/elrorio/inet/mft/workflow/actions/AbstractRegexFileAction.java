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

public abstract class AbstractRegexFileAction extends AbstractAction {

    private static final PropertyDescriptor[] DESCRIPTORS;
    static {
        DESCRIPTORS = (new PropertyDescriptor[] {
                new PropertyDescriptor(AbstractRegexFileAction.xorToString(AbstractRegexFileAction.toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(AbstractRegexFileAction.xorToString(AbstractRegexFileAction.toXorChars("")), true),
                new PropertyDescriptor(AbstractRegexFileAction.xorToString(AbstractRegexFileAction.toXorChars("")), true, new DirectoryField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        });
    }

    private static final String messages[];
    static {
        messages = new String[] {AbstractRegexFileAction.xorToString(AbstractRegexFileAction.toXorChars("")), AbstractRegexFileAction.xorToString(AbstractRegexFileAction.toXorChars("")), AbstractRegexFileAction.xorToString(AbstractRegexFileAction.toXorChars(""))};
    }

    private String directory;
    private String regularExpression;
    private String destinationDirectory;

    protected AbstractRegexFileAction(String type) {
        super(type);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return AbstractRegexFileAction.DESCRIPTORS;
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
        if(!dir.isDirectory()) {
            throw new FileNotFoundException(AbstractRegexFileAction.messages[2] + dir.getAbsolutePath() + AbstractRegexFileAction.messages[1]);
        }

        File[] files = dir.listFiles(createFilter(regularExpression));
        if(files == null) {
            throw new IOException(AbstractRegexFileAction.messages[0]);
        }

        performAction(files, new File(destinationDirectory));
    }

    protected abstract void performAction(File[] files, File target) throws Exception;

    protected String getFilePathes(File[] files, String separator) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0, n = files.length; i < n; i++) {
            sb.append(files[i].getAbsolutePath());
            if(i < n - 1) {
                sb.append(separator);
            }
            if (AbstractRemoteAction.earlyExit) break;
        }
        return sb.toString();
    }

    private FileRegexFilter createFilter(String regex) throws CreationException {
        return StringTools.isValidString(regex) ? new FileRegexFilter(new JDKRegexFactory().create(regex)) : new FileRegexFilter();
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 'u'; 
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String xorToString(char[] chars) {
        char[] xorChars = chars;
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
            case 0:
                 xorChars[i] = (char)(chars[i] ^ '3'); continue;
            case 1:
                 xorChars[i] = (char)(chars[i] ^ '/'); continue;
            case 2:
                 xorChars[i] = (char)(chars[i] ^ 'p'); continue;
            case 3:
                 xorChars[i] = (char)(chars[i] ^ 'p'); continue;
            default:
                 xorChars[i] = (char)(chars[i] ^ 'u');
            }
        }
        return (new String(xorChars)).intern();
    }
}
