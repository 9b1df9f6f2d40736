package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

public class AftpRenameFileAction extends AbstractAftpAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;
    protected String sourceFile;
    protected String destinationFile;

    private static final String[] stringTable2;

    static {
        String[] tmp = new String[22];
        int i = 0;
        String s = "";
        int len = s.length();
        char c = '\u0012';
        int position = -1;
        int key = 58;
        int code = -1;

        // decodes the length-prefixed, xor-masked string table in two parts
        while (true) {
            position++;
            char[] victimChars = s.substring(position, position + c).toCharArray();
            int victimCharIndex = 0;
            do {
                int mask;
                switch (victimCharIndex % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 118;
                        break;
                    case 5:
                        mask = 95;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                victimChars[victimCharIndex] = (char) (victimChars[victimCharIndex] ^ (key ^ mask));
                victimCharIndex++;
            } while (victimCharIndex < victimChars.length);

            String victim = new String(victimChars).intern();
            tmp[i++] = victim;
            position += c;
            if (position < len) {
                c = s.charAt(position);
                continue;
            }

            if (code == 0) {
                break;
            }

            s = "";
            len = s.length();
            c = 11;
            position = -1;
            key = 4;
            code = 0;
        }

        stringTable2 = tmp;
        DESCRIPTION = stringTable2[4];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(stringTable2[1], new StringField(), true, false, stringTable2[12]),
                new PropertyDescriptor(stringTable2[6], new IntegerField(3000, 1, 65535, 1), true, false, stringTable2[10]),
                new PropertyDescriptor(stringTable2[19], new StringField(), true, false, stringTable2[20]),
                new PropertyDescriptor(stringTable2[9], new PasswordField(), false, false, stringTable2[16]),
                new PropertyDescriptor(stringTable2[3], new StringField(), true, false, stringTable2[13]),
                new PropertyDescriptor(stringTable2[14], new StringField(), true, false, stringTable2[21]),
                new PropertyDescriptor(stringTable2[5], new StringField(), true, false, stringTable2[21]),
                new PropertyDescriptor(stringTable2[2], stringTable2[0], null, new BooleanField(true), true, true, stringTable2[10]),
                new PropertyDescriptor(stringTable2[11], new FileField(), false, true, stringTable2[17]),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    public AftpRenameFileAction() {
        super(stringTable2[18]);
    }

    @Override
    public String getGroup() {
        return stringTable2[7];
    }

    @Override
    public String getDescription() {
        return stringTable2[8];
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
        resultMessage = String.format(stringTable2[15], sourceFile, destinationFile);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        client.setDir(remoteDirectory);
    }

}
