package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class    AftpRenameFileAction       extends AbstractAftpAction {

    private static final String[] lookupStrings = decodeStrings();

    protected static final String                DESCRIPTION
        = lookupStrings[0];
    protected static final PropertyDescriptor[]  DESCRIPTORS
        = new PropertyDescriptor[]{
                new PropertyDescriptor(lookupStrings[16], new StringField(), true, false,  lookupStrings[14]),
                new PropertyDescriptor(lookupStrings[9],  new IntegerField(3000, 1, 65535, 1), true, false, lookupStrings[1]),
                new PropertyDescriptor(lookupStrings[7],  new StringField(), true, false,  lookupStrings[11]),
                new PropertyDescriptor(lookupStrings[17], new PasswordField(), false, false, lookupStrings[15]),
                new PropertyDescriptor(lookupStrings[13], new StringField(), true, false),
                new PropertyDescriptor(lookupStrings[2],  new StringField(), true, false),
                new PropertyDescriptor(lookupStrings[12], new StringField(), true, false),
                new PropertyDescriptor(lookupStrings[10], lookupStrings[8], null, new BooleanField(true), true, true, lookupStrings[1]),
                new PropertyDescriptor(lookupStrings[6],  new FileField(), false, true),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String sourceFile;
    protected String destinationFile;
    
    
    public AftpRenameFileAction() {
        super(lookupStrings[4]);
    }

    @Override
    public String getDescription() {
        return lookupStrings[3];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String directory) {
        Assert.isValidString(directory);
        remoteDirectory = directory;
    }

    public void setSourceFile(String source) {
        Assert.isValidString(source);
        sourceFile = source;
    }

    public void setDestinationFile(String destination) {
        Assert.isValidString(destination);
        destinationFile = destination;
    }

    @Override
    protected void execute() throws Exception {
        init();
        renameRemoteFile();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
    }

    private void renameRemoteFile() throws Exception {
        try {
            connect();
            client.renameFile(sourceFile, destinationFile);
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(lookupStrings[5], sourceFile, destinationFile);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setDir(remoteDirectory);
    }

    // Decodes the class's string table from two length-prefixed encoded blocks.
    private static String[] decodeStrings() {
        String[] strings = new String[18];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u001c';
        int position = -1;
        int key = 56;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ xorMask(index)));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                return strings;
            }
            encoded = "";
            length = encoded.length();
            segmentLength = '\b';
            position = -1;
            key = 51;
            lastPart = true;
        }
    }

    private static int xorMask(int index) {
        switch (index % 7) {
            case 0:
                return 71;
            case 1:
                return 50;
            case 2:
                return 42;
            case 3:
                return 87;
            case 4:
                return 111;
            case 5:
                return 82;
            default:
                return 77;
        }
    }
}
