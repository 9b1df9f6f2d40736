package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LineTerminatorConverter;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ConvertFileAction extends AbstractAction {

    private static final String DESCRIPTION = decode(toChars(""));
    private static final String MAC  = decode(toChars(""));
    private static final String MSDOS = decode(toChars(""));
    private static final String UNIX  = decode(toChars(""));

    private static final String[] MESSAGES = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private static final PropertyDescriptor[] DESCRIPTORS = {

            new PropertyDescriptor(decode(toChars("")), true, new FileField()),
            new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(toChars("")), false),
            new PropertyDescriptor(decode(toChars("")), true, new ChoiceField(new String[]{ MSDOS, UNIX, MAC })),
            new PropertyDescriptor(decode(toChars("")), true, new ChoiceField(new String[]{ MSDOS, UNIX, MAC })),
            new PropertyDescriptor(decode(toChars("")), false, new BooleanField(false)),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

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
        File destination = new File(this.destination);
        LineTerminatorConverter converter = new LineTerminatorConverter();
        if (encoding != null) {
            converter.setEncoding(encoding);
        }
        converter.convert(source, getLineTerminator(sourceEol), destination, getLineTerminator(destinationEol));
        if (deleteSource) {
            source.delete();
        }
        resultMessage = MESSAGES[3] + source.getAbsolutePath() + MESSAGES[2];
    }

    private String getLineTerminator(String value) {
        value = value.toLowerCase();
        String lt;
        if      (value.equals(MSDOS)) lt = MESSAGES[0];
        else if (value.equals(MAC))   lt = "\r";
        else if (value.equals(UNIX))  lt = "\n";
        else throw new IllegalArgumentException(MESSAGES[1]);
        return lt;
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
