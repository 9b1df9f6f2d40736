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

    private static final String DESCRIPTION;

    private static final String[] strings;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String UNIX;
    private static final String MSDOS;
    private static final String MAC;

    static {
        UNIX = xorToString(toCharBuffer(""));
        MSDOS = xorToString(toCharBuffer(""));
        MAC = xorToString(toCharBuffer(""));
        DESCRIPTION = xorToString(toCharBuffer(""));
        strings=new String[]{
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer(""))};
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), false),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new ChoiceField(new String[]{MSDOS, UNIX, MAC})),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new ChoiceField(new String[]{MSDOS, UNIX, MAC})),
                new PropertyDescriptor(xorToString(toCharBuffer("")), false, new BooleanField(false)),
                LOG_ACTION_DESCRIPTOR};
    }

    private String file;
    private String destination;
    private String encoding;
    private String sourceEol;
    private String destinationEol;
    private boolean deleteSource;

    //region INTERNALS

    private static char[] toCharBuffer(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 88);
        }
        return chars;
    }

    private static String xorToString(char[] strCharBuffer) {
        char[] charBuffer = strCharBuffer;
        for (int i = 0, len; i < ((len = charBuffer.length)); i++) {
            charBuffer[i] = (char) (charBuffer[i] ^ getRotatedInt(i));
        }
        return new String(charBuffer).intern();
    }

    private static int getRotatedInt(int i) {
        switch (i % 5) {
            case 0:
                return 112;
            case 1:
                return 38;
            case 2:
                return 123;
            case 3:
                return 11;
        }
        return 88;
    }

    //endregion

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
        File src = new File(file);
        File dst = new File(destination);
        LineEndingConverter converter = new LineEndingConverter();
        if (encoding != null) {
            converter.setLabel(encoding);
        }
        converter.convertLines(src, getLineTerminator(sourceEol), dst, getLineTerminator(destinationEol));
        if (deleteSource) {
            src.delete();
        }
        resultMessage = strings[3] + src.getAbsolutePath() + strings[2];
    }

    private String getLineTerminator(String s) {
        String strType;
        strType = s.toLowerCase();
        if (strType.equals(MSDOS)) {
            return strings[1];
        }
        if (strType.equals(MAC)) {
            return "\r";
        }
        if (strType.equals(UNIX)) {
            return "\n";
        }
        throw new IllegalArgumentException(strings[0]);
    }

}
