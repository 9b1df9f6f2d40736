package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class AftpRenameFileAction extends AbstractAftpAction {

    private static final String[] strings;

    static {
        String[] decoded = new String[18];
        int count = decodeStrings("", '\u0011', 86, decoded, 0);
        decodeStrings("", '\u001c', 68, decoded, count);
        strings = decoded;
    }

    protected static final String DESCRIPTION = strings[16];

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(strings[6], new StringField(), true, false, strings[13]),
            new PropertyDescriptor(strings[11], new IntegerField(3000, 1, 65535, 1), true, false, strings[1]),
            new PropertyDescriptor(strings[7], new StringField(), true, false, strings[5]),
            new PropertyDescriptor(strings[4], new PasswordField(), false, false, strings[9]),
            new PropertyDescriptor(strings[8], new StringField(), true, false),
            new PropertyDescriptor(strings[3], new StringField(), true, false),
            new PropertyDescriptor(strings[14], new StringField(), true, false),
            new PropertyDescriptor(strings[0], strings[2], null, new BooleanField(true), true, true, strings[1]),
            new PropertyDescriptor(strings[10], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    protected String remoteDirectory;
    protected String sourceFile;
    protected String destinationFile;

    // Decodes length-prefixed XOR-encoded segments of data into target, starting at index; returns the next free index
    private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
        int[] mask = {11, 30, 8, 35, 59, 15, 49};
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public AftpRenameFileAction() {
        super(strings[12]);
    }
    @Override
    public String getDescription() {
        return strings[17];
    }
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setSourceFile(String sourceFile) {
        Assert.isValidString(sourceFile);
        this.sourceFile = sourceFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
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
        resultMessage = String.format(strings[15], sourceFile, destinationFile);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setDir(remoteDirectory);
    }
}
