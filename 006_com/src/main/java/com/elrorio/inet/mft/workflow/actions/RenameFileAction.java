package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class RenameFileAction extends AbstractAction {
    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String file;
    protected String destinationFile;
    protected File source;
    protected File destination;

    private static final String[] strings;

    // Decodes the packed, length-prefixed string table used by this class.
    static {
        String[] stringArray = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 38;
        int position = -1;
        int key = 53;
        boolean secondPart = false;
        while (true) {
            position++;
            String segment = packed.substring(position, position + segmentLength);
            char[] chars = segment.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 31;
                        break;
                    }
                    case 1: {
                        mask = 45;
                        break;
                    }
                    case 2: {
                        mask = 76;
                        break;
                    }
                    case 3: {
                        mask = 84;
                        break;
                    }
                    case 4: {
                        mask = 92;
                        break;
                    }
                    case 5: {
                        mask = 119;
                        break;
                    }
                    default: {
                        mask = 14;
                    }
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            stringArray[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = 6;
            position = -1;
            key = 108;
            secondPart = true;
        }
        strings = stringArray;
        DESCRIPTION = RenameFileAction.strings[9];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[5];
        String[] table = RenameFileAction.strings;
        descriptors[0] = new PropertyDescriptor(table[3], new FileField(), true, false, table[6]);
        descriptors[1] = new PropertyDescriptor(table[5], new FileField(), true, false, table[8]);
        descriptors[2] = AbstractAction.ACTION_PRIORITY_DESCRIPTOR;
        descriptors[3] = AbstractAction.TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[4] = AbstractAction.LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }

    public RenameFileAction() {
        super(strings[7]);
    }

    @Override
    public String getGroup() {
        return strings[4];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[1];
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception {
        init();
        rename();
        setResultMessage();
    }

    protected void init() {
        source = new File(file);
        destination = new File(destinationFile);
    }

    protected void rename() throws Exception {
        boolean renamed = source.renameTo(destination);
        try {
            if (renamed) return;
            throw new Exception(String.format(strings[2], source.getAbsolutePath()));
        } catch (Exception exception) {
            throw RenameFileAction.passThrough(exception);
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], source.getAbsolutePath(), destination.getAbsolutePath());
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

}
