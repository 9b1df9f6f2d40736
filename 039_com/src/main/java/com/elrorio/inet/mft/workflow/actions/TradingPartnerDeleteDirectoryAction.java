package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.Assert;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class TradingPartnerDeleteDirectoryAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String remoteDirectory;
    protected boolean recursive;
    protected boolean failIfDirectoryNotExists;

    private static final String[] STRINGS;

    static {
        // The string table is stored as two encoded blocks of length-prefixed chunks.
        String[] strings = new String[35];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0003';
        int position = -1;
        int key = 100;
        boolean lastBlock = false;
        while (true) {
            position++;
            strings[count++] = decode(data.substring(position, position + chunkLength), key);
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0014';
            position = -1;
            key = 82;
        }
        STRINGS = strings;

        DESCRIPTION = STRINGS[25];
        DESCRIPTORS = new PropertyDescriptor[] { new PropertyDescriptor(STRINGS[6], new PartnerField(STRINGS[34], STRINGS[7], STRINGS[12], STRINGS[27], STRINGS[2], STRINGS[30], STRINGS[3], STRINGS[32], STRINGS[33], STRINGS[26], STRINGS[17], STRINGS[19], STRINGS[8], STRINGS[20], STRINGS[16], STRINGS[1], STRINGS[15], STRINGS[0], STRINGS[11]), true, false, STRINGS[18]), new PropertyDescriptor(STRINGS[31], new StringField(), true, false), new PropertyDescriptor(STRINGS[9], new BooleanField(), true, false), new PropertyDescriptor(STRINGS[23], new BooleanField(true), false, false), new PropertyDescriptor(STRINGS[14], new BooleanField(true), false, true, STRINGS[13]), new PropertyDescriptor(STRINGS[28], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR };
    }

    public TradingPartnerDeleteDirectoryAction() {
        super(STRINGS[5]);
    }

    @Override
    public String getDescription() {
        return STRINGS[29];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(final String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setRecursive(final boolean recursive) {
        this.recursive = recursive;
    }

    public void setFailIfDirectoryNotExists(boolean failIfDirectoryNotExists) {
        this.failIfDirectoryNotExists = failIfDirectoryNotExists;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner partner = domain.getTradingPartner(this.partner);
        if (STRINGS[24].equalsIgnoreCase(partner.getProtocol())
                || STRINGS[10].equalsIgnoreCase(partner.getProtocol())) {
            SynchronizerFileFactory factory = new SynchronizerFileFactory(domain);
            Account account = AccountsFactory.accountFor(partner.getName(), domain);
            try (File file = account.directoryFor(factory, remoteDirectory, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                if (file.exists()) {
                    file.visitBy(new SimpleFileVisitor<File>() {
                        @Override
                        public FileVisitResult visitFile(File file, BasicFileAttributes attrs) throws IOException {
                            file.delete();
                            return FileVisitResult.CONTINUE;
                        }

                        @Override
                        public FileVisitResult postVisitDirectory(File file, IOException exc) throws IOException {
                            file.delete();
                            return FileVisitResult.CONTINUE;
                        }
                    });
                } else if (this.failIfDirectoryNotExists) {
                    throw new Exception(STRINGS[21]);
                }
            }
        } else {
            initClient();

            try {
                connect();

                if (client.exists(remoteDirectory)) {
                    client.deleteDir(remoteDirectory, recursive);
                } else if (this.failIfDirectoryNotExists) {
                    throw new Exception(STRINGS[4]);
                }
            } finally {
                cleanup();
            }
        }

        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = String.format(STRINGS[22], remoteDirectory);
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 100;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
