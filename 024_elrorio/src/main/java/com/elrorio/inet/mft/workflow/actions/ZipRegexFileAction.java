package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipArchiver;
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
    private static final String[] strings;
    static {
        String[] decoded = new String[5];
        DESCRIPTION = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        decoded[2] = xorToString(toXorChars(""));
        decoded[3] = xorToString(toXorChars(""));
        decoded[4] = xorToString(toXorChars(""));
        strings = decoded;
        
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()), 
            new PropertyDescriptor(xorToString(toXorChars("")), true), 
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()), 
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField()), 
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    private String directory;
    private String regularExpression;
    private String destination;
    private boolean deleteSource;

    public ZipRegexFileAction()
    {
        super(strings[3]);
    }

    public String getDescription()
    {
        return DESCRIPTION;
    }
    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return DESCRIPTORS;
    }

    public String getDirectory() { return directory; }

    public void setDirectory(String directory)
    {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getRegularExpression() { return regularExpression; }

    public void setRegularExpression(String regularExpression)
    {
        Assert.isValidString(regularExpression);
        this.regularExpression = regularExpression;
    }

    public String getDestination() { return destination; }

    public void setDestination(String destination)
    {
        Assert.isValidString(destination);
        this.destination = destination;
    }

    public boolean isDeleteSource() { return deleteSource; }
    public void setDeleteSource(boolean deleteSource) { this.deleteSource = deleteSource; }

    @Override
    protected void execute() throws Exception
    {
        Collection<File> files = listFiles(new File(directory), regularExpression);
        new ZipArchiver().zipFiles(new File(destination), new Vector<File>(files));
        if (isDeleteSource())
            deleteFiles(files);
        resultMessage = String.format(strings[4], regularExpression);
    }

    private Collection<File> listFiles(File directory, String regex) throws CreationException, IOException
    {
        if (!directory.isDirectory())
            throw new FileNotFoundException(strings[0] + directory.getAbsolutePath() + strings[2]);
        File[] files = directory.listFiles(createFilter(regex));
        if (files == null)
            throw new IOException(strings[1]);
        return Arrays.asList(files);
    }

    private void deleteFiles(Collection<File> files)
    {
        boolean earlyExit = AbstractRemoteAction.earlyExit;
        for (File file : files)
        {
            file.delete();
            if (earlyExit)
                break;
        }
    }

    private FileRegexFilter createFilter(String regex) throws CreationException
    {
        return StringTools.isValidString(regex) ? new FileRegexFilter(new JDKRegexFactory().create(regex)) : new FileRegexFilter();
    }

    // First step of decoding an obfuscated string constant
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 75;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key and interns the result
    private static String xorToString(char[] input) {
        for (int i = 0, n = input.length; i < n; i++) {
            int key;
            
            switch (i % 5) {
                case 0: key = 107; break;
                case 1: key = 77; break;
                case 2: key = 2; break;
                case 3: key = 56; break;
                default: key = 75; break;
            }
            input[i] ^= key;
        }

        return new String(input).intern();
    }
}
