package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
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

    private static final String[] decodedStrings;

    static {
        // Decodes the string table: two encoded blocks, each made of segments whose length is given by the char before them
        String[] strings = new String[35];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u000f';
        int position = -1;
        int key = 38;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 'B';
            position = -1;
            key = 54;
            lastBlock = true;
        }
        decodedStrings = strings;
    }

    protected static final String DESCRIPTION = decodedStrings[25];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(decodedStrings[8], new PartnerField(decodedStrings[17], decodedStrings[3], decodedStrings[23], decodedStrings[27], decodedStrings[31], decodedStrings[21], decodedStrings[14], decodedStrings[7], decodedStrings[24], decodedStrings[9], decodedStrings[28], decodedStrings[10], decodedStrings[2], decodedStrings[5], decodedStrings[32], decodedStrings[12], decodedStrings[26], decodedStrings[1], decodedStrings[6]), true, false, decodedStrings[4]),
        new PropertyDescriptor(decodedStrings[0], new StringField(), true, false),
        new PropertyDescriptor(decodedStrings[34], new BooleanField(), true, false),
        new PropertyDescriptor(decodedStrings[15], new BooleanField(true), false, false),
        new PropertyDescriptor(decodedStrings[18], new BooleanField(true), false, true, decodedStrings[29]),
        new PropertyDescriptor(decodedStrings[13], new FileField(), false, true),

        ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected boolean recursive;
    protected boolean failIfDirectoryNotExists;

    public TradingPartnerDeleteDirectoryAction() {
        super(decodedStrings[20]);
    }

    @Override
    public String getDescription() {
        return decodedStrings[33];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.isValidString(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setFailIfDirectoryNotExists(boolean failIfDirectoryNotExists) {
        this.failIfDirectoryNotExists = failIfDirectoryNotExists;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner partner = domain.getTradingPartner(this.partner);
        if (decodedStrings[19].equalsIgnoreCase(partner.getProtocol()) || decodedStrings[11].equalsIgnoreCase(partner.getProtocol())) {
            DomainAdapter adapter = new DomainAdapter(domain);
            Account account = AccountsFactory.accountFor(partner.getName(), domain);

            try (File file = account.directoryFor(adapter, remoteDirectory, StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null)) {
                if (!file.exists()) {
                    if (failIfDirectoryNotExists) {
                        throw new Exception(decodedStrings[22]);
                    }
                }

                file.visitBy(new SimpleFileVisitor<File>() {
                    @Override
                    public FileVisitResult visitFile(File file, BasicFileAttributes attributes) throws IOException {
                        file.delete();
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult postVisitDirectory(File file, IOException exc) throws IOException {
                        file.delete();
                        return FileVisitResult.CONTINUE;
                    }
                });
            }
            setResultMessage();
            return;
        }

        initClient();

        try {
            connect();

            if (!client.exists(remoteDirectory)) {
                if (failIfDirectoryNotExists) {
                    throw new Exception(decodedStrings[30]);
                }
            } else {
                client.deleteDir(remoteDirectory, recursive);
            }
        } finally {
            cleanup();
        }
        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = String.format(decodedStrings[16], remoteDirectory);
    }

}
