package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.ZipCompressor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.regex.CreationException;
import com.elrorio.util.regex.FileRegexFilter;
import com.elrorio.util.regex.JDKRegexFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

public class ZipRegexFileAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String directory;
    private String regularExpression;
    private String destination;
    private boolean deleteSource;
    private static final String[] strings;


    static {
        strings = new String[] {
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
        };

        DESCRIPTION = xorToString(toXorChars(""));

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toXorChars("")), true),
                new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField()),
                LOG_ACTION_DESCRIPTOR
        };
    }

    public String getDescription() {
        return DESCRIPTION;
    }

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

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        Assert.isValidString(destination);

        this.destination = destination;
    }

    public boolean isDeleteSource() {
        return deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute() throws Exception {

        Collection files = listFiles(new File(directory), regularExpression);

        new ZipCompressor().compress(new File(destination), new Vector(files));

        if (isDeleteSource()) {
            deleteFiles(files);
        }

        resultMessage = String.format(strings[3], regularExpression);
    }

    private Collection<File> listFiles(File directory, String regularExpression) throws CreationException, IOException {
        if (!directory.isDirectory()) {
            throw new FileNotFoundException(strings[1] + directory.getAbsolutePath() + strings[2]);
        }

        File[] files = directory.listFiles(createFilter(regularExpression));

        if (files == null) {
            throw new IOException(strings[0]);
        }

        return Arrays.asList(files);
    }

    private void deleteFiles(Collection<File> files) {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;

        for (File file : files) {
            file.delete();

            if (shortCircuit) {
                break;
            }
        }
    }

    private FileRegexFilter createFilter(String pattern) throws CreationException {
        return StringTools.isValidString(pattern) ?
                new FileRegexFilter(new JDKRegexFactory().create(pattern)) :
                new FileRegexFilter();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 29);
        }
        return chars;
    }

    // Decodes a string constant with a five-byte repeating XOR key.
    private static String xorToString(char[] chars) {
        int i = 0;
        for (int l = chars.length; i<l; i++) {
            chars[i] =
                    (char) (chars[i] ^
                            ( (i%5 == 0)?123:
                                    (i%5 == 1)?37:
                                            (i%5 == 2)?10:
                                                    (i%5 == 3)?94:
                                                            29));
        }
        return new String(chars).intern();
    }
}
