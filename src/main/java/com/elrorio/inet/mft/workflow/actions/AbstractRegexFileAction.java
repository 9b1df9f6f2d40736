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

    private static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
        new PropertyDescriptor(xorDecode(toXorChars("")), true),
        new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private String directory;
    private String regularExpression;
    private String destinationDirectory;

    private static final String[] literals = new String[] {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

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
            throw new FileNotFoundException(literals[0] + dir.getAbsolutePath() + literals[1]);
        }
        File[] files = dir.listFiles(createFilter(regularExpression));
        if (files == null) {
            throw new IOException(literals[2]);
        }
        performAction(files, new File(destinationDirectory));
    }

    protected abstract void performAction(File[] files, File destinationDir) throws Exception;

    protected String getFilePathes(File[] files, String delimiter) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, u =  files.length; i < u; i++) {
            builder.append(files[i].getAbsolutePath());
            if (i < u - 1) {
                builder.append(delimiter);
            }
        }
        return builder.toString();
    }

    private FileRegexFilter createFilter(String regex) throws CreationException {
        return StringTools.isValidString(regex) ? new FileRegexFilter(new JDKRegexFactory().create(regex)) : new FileRegexFilter();
    }


    private static char[] toXorChars(String aString){
        char[] chars=aString.toCharArray();
        if(chars.length<2){
            chars[0]^=0x5d;
        }
        return chars;
    }

    private static String xorDecode(char[] encChars){
        StringBuilder builder=new StringBuilder();
        for(int i=0,u=encChars.length;i<u;i++){
            char ec=encChars[i];
            int xor=0;
            switch(i%5){
                case 0: xor=103;break;                case 1: xor=4;break;                case 2: xor=7;break;
                case 3: xor=37;break;                default: xor=93;break;
            }
            builder.append((char)(ec^xor));
        }
        return builder.toString().intern();
    }

}
