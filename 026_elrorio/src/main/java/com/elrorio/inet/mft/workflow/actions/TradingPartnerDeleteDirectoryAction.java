package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.TradingPartner;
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

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] lookupStrings;
    static {
        // decodes the encrypted string table, stored in two parts with different keys
        String[] decoded = new String[38];
        int index = 0;
        String data = "";
        int dataLength = data.length();
        char ch = '\u001e';
        int pos = -1;
        int key = 20;
        boolean secondPart = false;
        for (; ; ) {
            pos += 1;
            String chunk = data.substring(pos, pos + ch);
            char[] achar = chunk.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 108;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 85;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 2;
                        break;
                }
                achar[i] = (char) (achar[i] ^ (key ^ mask));
                i++;
            } while (i < achar.length);
            String value = new String(achar).intern();
            decoded[index++] = value;
            pos += ch;
            if (pos < dataLength) {
                ch = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            ch = '\b';
            pos = -1;
            key = 12;
            secondPart = true;
        }
        lookupStrings = decoded;
        DESCRIPTION = lookupStrings[32];


        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(lookupStrings[18], new PartnerField(lookupStrings[1], lookupStrings[10], lookupStrings[36], lookupStrings[20], lookupStrings[21], lookupStrings[11], lookupStrings[25], lookupStrings[26], lookupStrings[8], lookupStrings[13], lookupStrings[31], lookupStrings[5], lookupStrings[17], lookupStrings[22], lookupStrings[37], lookupStrings[0], lookupStrings[30], lookupStrings[35], lookupStrings[12], lookupStrings[29], lookupStrings[14], lookupStrings[16]), true, false, lookupStrings[23]),
                new PropertyDescriptor(lookupStrings[34], new StringField(), true, false),
                new PropertyDescriptor(lookupStrings[28], new BooleanField(), true, false),
                new PropertyDescriptor(lookupStrings[33], new BooleanField(true), false, false),
                new PropertyDescriptor(lookupStrings[4], new BooleanField(true), false, true, lookupStrings[7]),
                new PropertyDescriptor(lookupStrings[9], new FileField(), false, true),

                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    protected String remoteDirectory;
    protected boolean recursive;
    protected boolean failIfDirectoryNotExists;

    public TradingPartnerDeleteDirectoryAction() {
        super(lookupStrings[3]);
    }

    @Override
    public String getDescription() {
        return lookupStrings[24];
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
        TradingPartner tp = domain.getTradingPartner(partner);
        if (lookupStrings[6].equalsIgnoreCase(tp.getProtocol()) || lookupStrings[15].equalsIgnoreCase(tp.getProtocol())) {
            DomainAdapter domainAdapter = new DomainAdapter(domain);
            Account account = AccountsFactory.accountFor(tp.getName(), domain);
            try (File directory = account.directoryFor(domainAdapter, remoteDirectory, StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null)) {
                if (directory.exists()) {
                    directory.visitBy(new SimpleFileVisitor<File>() {
                        @Override
                        public FileVisitResult visitFile(File file, BasicFileAttributes attrs) throws IOException {
                            file.delete();
                            return FileVisitResult.CONTINUE;
                        }

                        @Override
                        public FileVisitResult postVisitDirectory(File dir, IOException exc) throws IOException {
                            dir.delete();
                            return FileVisitResult.CONTINUE;
                        }
                    });
                } else if (failIfDirectoryNotExists) {
                    throw new Exception(lookupStrings[19]);
                }
            }
        } else {
            initClient();

            try {
                connect();

                if (client.exists(remoteDirectory)) {
                    client.deleteDir(remoteDirectory, recursive);
                } else if (failIfDirectoryNotExists) {
                    throw new Exception(lookupStrings[2]);
                }
            } finally {
                cleanup();
            }
        }

        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = String.format(lookupStrings[27], remoteDirectory);
    }

}
