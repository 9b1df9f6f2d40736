package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.TextFileConverter;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ConvertFileAction extends AbstractAction {

    private static final String MSDOS;
    private static final String UNIX;
    private static final String MAC;
    private static final String DESCRIPTION;

    private static final PropertyDescriptor[] DESCRIPTORS;

    private String file;

    private String destination;

    private String encoding;

    private String sourceEol;

    private String destinationEol;

    private boolean deleteSource;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getDeleteSource() {
        return deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        Assert.isValidString(destination);
        this.destination = destination;
    }

    public String getSourceEol() {
        return sourceEol;
    }

    public void setSourceEol(String sourceEol) {
        Assert.isValidString(sourceEol);
        this.sourceEol = sourceEol;
    }

    public String getDestinationEol() {
        return destinationEol;
    }

    public void setDestinationEol(String destinationEol) {
        Assert.isValidString(destinationEol);
        this.destinationEol = destinationEol;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    protected void execute() throws Exception {
        File source = new File(file);
        File dest = new File(destination);
        TextFileConverter converter = new TextFileConverter();
        if (encoding != null) {
            converter.setEncoding(encoding);
        }
        converter.convert(source, getLineTerminator(sourceEol), dest, getLineTerminator(destinationEol));
        if (deleteSource)
            source.delete();
        
        resultMessage = strings[0] + source.getAbsolutePath() + strings[1];
    }

    private String getLineTerminator(String str) {
        String val = str.toLowerCase();
        if (val.equals(MSDOS)) {
            return strings[2];
        }
        if (val.equals(MAC)) {
            return "\r";
        }
        if (val.equals(UNIX)) {
            return "\n";
        }
        throw new IllegalArgumentException(strings[3]);
    }

    // decoding of the string constants
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '-';
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char key;
            char current = buffer[i];

            switch (i % 5) {
                case 0:
                    key = 'e';
                    break;
                case 1:
                    key = '+';
                    break;
                case 2:
                    key = 'G';
                    break;
                case 3:
                    key = 'S';
                    break;
                default:
                    key = '-';
                    break;
            }
            buffer[i] = (char) (key ^ current);
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        DESCRIPTION = decodeString(decodeChars(""));
        MSDOS = decodeString(decodeChars(""));
        UNIX = decodeString(decodeChars(""));
        MAC = decodeString(decodeChars(""));
        strings = new String[]{
                decodeString(decodeChars("")
                ), 
                decodeString(decodeChars("")
                ), 
                decodeString(decodeChars("")), 
                decodeString(decodeChars("")
                )
        };
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(decodeString(decodeChars("")), true,new FileField()),
                new PropertyDescriptor(decodeString(decodeChars("")), true, new DirectoryField()),
                new PropertyDescriptor(decodeString(decodeChars("")), false),
                new PropertyDescriptor(decodeString(decodeChars("")), true, new ChoiceField(new String[]{MSDOS, UNIX, MAC})),
                new PropertyDescriptor(decodeString(decodeChars("")), true, new ChoiceField(new String[]{MSDOS, UNIX, MAC})),
                new PropertyDescriptor(decodeString(decodeChars("")), false, new BooleanField(false)),
                LOG_ACTION_DESCRIPTOR
        };
    }
}
