package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LineEndingConverter;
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
    private static final String[] strings;

    static {
        strings = new String[4];
        MSDOS = decode(toCharArray(""));
        UNIX = decode(toCharArray(""));
        MAC = decode(toCharArray(""));
        DESCRIPTION = decode(toCharArray(""));
        strings[0] = decode(toCharArray(""));
        strings[1] = decode(toCharArray(""));
        strings[2] = decode(toCharArray(""));
        strings[3] = decode(toCharArray(""));
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decode(toCharArray("")), true, new FileField()),
                new PropertyDescriptor(decode(toCharArray("")), true, new DirectoryField()),
                new PropertyDescriptor(decode(toCharArray("")), false),
                new PropertyDescriptor(decode(toCharArray("")), true, new ChoiceField(new String[] { MSDOS, UNIX, MAC })),
                new PropertyDescriptor(decode(toCharArray("")), true, new ChoiceField(new String[] { MSDOS, UNIX, MAC })),
                new PropertyDescriptor(decode(toCharArray("")), false, new BooleanField(false)),
                LOG_ACTION_DESCRIPTOR
        };
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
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

    public void setEncoding(String encoding) { this.encoding = encoding; }

    @Override
    protected void execute() throws Exception {
        File file = new File(this.file);
        File destinationFile = new File(destination);

        LineEndingConverter converter = new LineEndingConverter();
        if(encoding != null) {
            converter.setPath(encoding);
        }
        converter.convertLines(file, getLineTerminator(sourceEol), destinationFile, getLineTerminator(destinationEol));

        if (deleteSource) {
            file.delete();
        }

        resultMessage = strings[3] + file.getAbsolutePath() + strings[2];
    }

    private String getLineTerminator(String eol) {
        String eolLower = eol.toLowerCase();

        if (eolLower.equals(MSDOS)) return strings[0];
        if (eolLower.equals(MAC)) return "\r";
        if (eolLower.equals(UNIX)) return "\n";

        throw new IllegalArgumentException(strings[1]);
    }

    // First step of decoding an embedded string: single characters get an extra XOR.
    private static char[] toCharArray(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 28;
        }
        return chars;
    }

    // Second step: XOR each character with a key that repeats every five positions.
    private static String decode(char chars[]) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= ((i % 5 == 0) ? 29 : (i % 5 == 1) ? 15 : (i % 5 == 2) ? 5 : (i % 5 == 3) ? 12 : 28);
        }
        return new String(chars).intern();
    }
}
