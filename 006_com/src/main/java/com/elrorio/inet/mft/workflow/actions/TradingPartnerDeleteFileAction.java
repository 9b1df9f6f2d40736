package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.RemoteFileAdapterFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.operation.filesystem.DirectoryListingVisitor;
import com.elrorio.util.Assert;
import com.elrorio.util.DebugFlags;
import com.elrorio.util.FileService;
import com.elrorio.util.StringPredicate;
import com.elrorio.util.TextUtil;
import com.elrorio.util.Wildcards;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class TradingPartnerDeleteFileAction extends AbstractTradingPartnerAction {


    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] STRINGS;
    static {
        // the class's texts are stored encoded in two packed segments
        String[] strings = new String[18];
        int count = unpack("", '7', 78, strings, 0);
        unpack("", '\u0006', 49, strings, count);
        STRINGS = strings;
        DESCRIPTION = STRINGS[2];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(STRINGS[3],
                                       new PartnerField(TradingPartner.Protocol.AFTP,
                                                        TradingPartner.Protocol.AGENT,
                                                        TradingPartner.Protocol.AMAZON_S3,
                                                        TradingPartner.Protocol.DROPBOX,
                                                        TradingPartner.Protocol.BOX,
                                                        TradingPartner.Protocol.FTP,
                                                        TradingPartner.Protocol.FTPS_EXPLICIT,
                                                        TradingPartner.Protocol.FTPS_IMPLICIT,
                                                        TradingPartner.Protocol.GOOGLE_CLOUD_STORAGE,
                                                        TradingPartner.Protocol.GOOGLE_DRIVE,
                                                        TradingPartner.Protocol.LOCAL_DIRECTORY,
                                                        TradingPartner.Protocol.IBM_CLOUD,
                                                        TradingPartner.Protocol.MICROSOFT_AZURE_FILE_STORAGE,
                                                        TradingPartner.Protocol.MICROSOFT_AZURE_BLOB_STORAGE,
                                                        TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE,
                                                        TradingPartner.Protocol.MICROSOFT_AZURE_DATA_LAKE_2,
                                                        TradingPartner.Protocol.MICROSOFT_ONEDRIVE,
                                                        TradingPartner.Protocol.REST,
                                                        TradingPartner.Protocol.S3_COMPATIBLE,
                                                        TradingPartner.Protocol.SFTP,
                                                        TradingPartner.Protocol.SMB,
                                                        TradingPartner.Protocol.WEBDAV),
                                       true,
                                       false,
                                       STRINGS[14]),
                new PropertyDescriptor(STRINGS[7], new com.elrorio.util.reflection.StringField(), false, false, STRINGS[16]),
                new PropertyDescriptor(STRINGS[12], new StringField(), true, false, STRINGS[10]),
                new PropertyDescriptor(STRINGS[17], new BooleanField(false), false, false, STRINGS[10]),
                new PropertyDescriptor(STRINGS[8],
                                       new ChoiceField(false,
                                                       new String[]{DebugFlags.JAVA_REGULAR_EXPRESSION
                                                               .getName(),
                                                       DebugFlags.WILDCARD
                                                               .getName()}),
                                       false,
                                       false,
                                       STRINGS[10]),
                new PropertyDescriptor(STRINGS[15], new BooleanField(true), false, true, STRINGS[9]),
                new PropertyDescriptor(STRINGS[6], new FileField(), false, true, STRINGS[11]),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }

    protected String remoteDirectory;
    protected String fileName;
    protected boolean regularExpression;
    protected String expressionType = DebugFlags.JAVA_REGULAR_EXPRESSION.getName();

    public TradingPartnerDeleteFileAction() {
        super(STRINGS[5]);
    }

    @Override
    public String getGroup() {
        return STRINGS[4];
    }


    @Override
    public String getDescription() {
        return STRINGS[13];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setFileName(String fileName) {
        Assert.notNull(fileName);
        this.fileName = fileName;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    @Override
    protected void execute() throws Exception {
        TradingPartner patner =  domain.getTradingPartner(this.partner);

        TradingPartner.Protocol protocol = patner.getProtocol();

        if (protocol == TradingPartner.Protocol.AGENT
            || TradingPartner.Protocol.LOCAL_DIRECTORY == protocol ) {

            RemoteFileAdapterFactory factory = new RemoteFileAdapterFactory(domain);
            Account account = AccountsFactory.accountFor(patner.getName(), domain);
            try (File directory = account.directoryFor(factory, remoteDirectory, TextUtil.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                if (regularExpression) {
                    FileService.Entry entry = directory.visitBy(new DirectoryListingVisitor(directory)).getRootEntry();

                    StringPredicate matcher = DebugFlags.forName(expressionType).createMatcher(fileName);

                    FileService.Entry[] entries = entry.entries;
                    for (FileService.Entry localEntry : entries) {
                        if (matcher.test(localEntry.name)) {
                            File file = (localEntry.directory ? directory.relativeResolveDirectory(localEntry.name) :
                                    directory.relativeResolveFile(localEntry.name));

                            try (File needClose = file) {
                                file.visitBy(new SimpleFileVisitor<File>() {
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
                    }
                } else {
                    try (File local = directory.relativeResolveFile(fileName)) {
                        local.delete();
                    }
                }
            }
        } else {
            initClient();

            try {
                connect();

                if (regularExpression) {
                    deleteMatchedFiles();
                } else {
                    client.deleteFile(fileName);
                }
            } finally {
                cleanup();
            }
        }

        setResultMessage();
    }

    protected void setResultMessage() {
        resultMessage = regularExpression ?
                String.format(STRINGS[0], fileName) :
                String.format(STRINGS[1], fileName);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        setRemoteDirectory();
    }

    protected void deleteMatchedFiles() throws Exception {
        client.mdelete(DebugFlags.WILDCARD.getName().equals(expressionType) ?
                Wildcards.toRegex(fileName) :
                fileName);
    }

    protected void setRemoteDirectory() throws Exception {
        if (TextUtil.isNotBlank(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }


    // splits a packed segment (each piece prefixed by its length, except the first) and decodes its pieces
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decrypt(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decrypt(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 103;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
