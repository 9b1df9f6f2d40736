package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

/**
 * Action which renames a file on a remote server.
 */
public class AftpRenameFileAction extends AbstractAftpAction {

    /**
     * Description of this action.
     */
    protected static final String DESCRIPTION;
    /**
     * Descriptors of this action.
     */
    protected static final PropertyDescriptor[] DESCRIPTORS;
    /**
     * Remote directory.
     */
    protected String remoteDirectory;
    /**
     * Source file.
     */
    protected String sourceFile;
    /**
     * Destination file.
     */
    protected String destinationFile;

    public AftpRenameFileAction() {
        super(stringTable[6]);
    }

    @Override
    public String getDescription() {
        return stringTable[8];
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
        resultMessage = String.format(stringTable[10], sourceFile, destinationFile);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setDir(remoteDirectory);
    }

    private static final String[] stringTable = strings();

    /**
     * Decodes the obfuscated string table. Each chunk holds segments, every segment
     * after the first one being preceded by a char holding its length.
     */
    private static String[] strings() {
        String[] strings = new String[18];
        int count = decodeChunk("", 17, 85, strings, 0);
        decodeChunk("", 4, 19, strings, count);
        return strings;
    }

    private static int decodeChunk(String x, int firstLength, int shift, String[] strings, int count) {
        int r = firstLength;
        int xIndex = -1;
        while (true) {
            xIndex++;
            strings[count++] = decode(x.substring(xIndex, xIndex + r), shift);
            xIndex += r;
            if (xIndex >= x.length()) {
                return count;
            }
            r = x.charAt(xIndex);
        }
    }

    private static String decode(String y, int shift) {
        char[] chars = y.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (shift ^ keyAt(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 92;
            case 1:
                return 74;
            case 2:
                return 96;
            case 3:
                return 95;
            case 4:
                return 62;
            case 5:
                return 52;
            default:
                return 71;
        }
    }

    static {
        DESCRIPTION = stringTable[5];
        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(stringTable[14], new StringField(), true, false, stringTable[3]),
            new PropertyDescriptor(stringTable[16], new IntegerField(3000, 1, 65535, 1), true, false, stringTable[1]),
            new PropertyDescriptor(stringTable[9], new StringField(), true, false, stringTable[11]),
            new PropertyDescriptor(stringTable[15], new PasswordField(), false, false, stringTable[12]),
            new PropertyDescriptor(stringTable[17], new StringField(), true, false),
            new PropertyDescriptor(stringTable[7], new StringField(), true, false),
            new PropertyDescriptor(stringTable[13], new StringField(), true, false),
            new PropertyDescriptor(stringTable[0], stringTable[4], null, new BooleanField(true), true, true, stringTable[1]),
            new PropertyDescriptor(stringTable[2], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }
}
