package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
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
    private static final String[] stringTable;

    // Decodes the encoded string table: two encoded sources, each split into length-prefixed chunks.
    static {
        String[] strings = new String[37];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001c';
        int key = 116;
        boolean secondSource = false;
        int start = -1;
        while (true) {
            start++;
            char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 99;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((start += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(start);
                continue;
            }
            if (secondSource) {
                break;
            }
            secondSource = true;
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\t';
            start = -1;
            key = 91;
        }
        stringTable = strings;
    }

    protected static final String DESCRIPTION = stringTable[13];
    protected static final PropertyDescriptor[] DESCRIPTORS = {
        new PropertyDescriptor(stringTable[18], new PartnerField(stringTable[9], stringTable[33], stringTable[26],
        stringTable[29], stringTable[31], stringTable[3], stringTable[27], stringTable[20], stringTable[36], stringTable[15],
        stringTable[19], stringTable[35], stringTable[5], stringTable[0], stringTable[12], stringTable[7], stringTable[14],
        stringTable[2], stringTable[11], stringTable[25], stringTable[16]), true, false, stringTable[32]),
        new PropertyDescriptor(stringTable[24], new StringField(), true, false),
        new PropertyDescriptor(stringTable[17], new BooleanField(), true, false),
        new PropertyDescriptor(stringTable[21], new BooleanField(true), false, false),
        new PropertyDescriptor(stringTable[10], new BooleanField(true), false, true, stringTable[8]),
        new PropertyDescriptor(stringTable[6], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected boolean recursive;
    protected boolean failIfDirectoryNotExists;

    public TradingPartnerDeleteDirectoryAction() {
        super(stringTable[34]);
    }

    @Override
    public String getDescription() {
        return stringTable[30];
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
        TradingPartner tradingPartner = domain.getTradingPartner(partner);
        if (stringTable[23].equalsIgnoreCase(tradingPartner.getProtocol()) ||
            stringTable[4].equalsIgnoreCase(tradingPartner.getProtocol())) {
            RemoteFileSourceFactory remoteFileSourceFactory = new RemoteFileSourceFactory(domain);
            Account account = AccountsFactory.accountFor(tradingPartner.getName(), domain);
            try (File directory = account.directoryFor(remoteFileSourceFactory, remoteDirectory, StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                if (!directory.exists()) {
                    if (failIfDirectoryNotExists) {
                        throw new Exception(stringTable[22]);
                    }
                } else {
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
                }
            }
            setResultMessage();
        } else {
            initClient();
            try {
                connect();
                if (client.exists(remoteDirectory)) {
                    client.deleteDir(remoteDirectory, recursive);
                } else if (failIfDirectoryNotExists) {
                    throw new Exception(stringTable[28]);
                }
            } finally {
                cleanup();
            }
            setResultMessage();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(stringTable[1], remoteDirectory);
    }
}
