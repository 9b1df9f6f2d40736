package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.RemoteFileSourceFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.operation.filesystem.DirectoryListingVisitor;
import com.elrorio.util.Assert;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.FileService;
import com.elrorio.NameMatcher;
import com.elrorio.util.StringUtils;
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

/**
 * The TradingPartnerDeleteFileAction is used to delete a specific file or the files matching
 * a pattern in a specified remote directory of the specified Trading Partner.
 * The remote directory may be given as a relative or an absolute path.
 */
public class TradingPartnerDeleteFileAction extends AbstractTradingPartnerAction {

    public TradingPartnerDeleteFileAction() {
        super(stringTable[0]);
    }

    @Override
    public String getDescription() {
        return stringTable[1];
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
        TradingPartner tradingPartner = domain.findTradingPartner(partner);
        if (stringTable[26].equalsIgnoreCase(tradingPartner.getProtocol())
                || stringTable[32].equalsIgnoreCase(tradingPartner.getProtocol())) {
            RemoteFileSourceFactory remoteFileSourceFactory = new RemoteFileSourceFactory(domain);
            Account account = AccountsFactory.accountFor(tradingPartner.getName(), domain);
            try (File directory = account.directoryFor(remoteFileSourceFactory,
                    remoteDirectory,
                    StringUtils.isNotBlank(debugFile) ? Paths.get(debugFile) : null)) {
                if (regularExpression) {
                    FileService.Entry rootEntry = directory.visitBy(new DirectoryListingVisitor(directory)).rootEntry();
                    NameMatcher matcher = ExpressionType.forName(expressionType).createMatcher(fileName);
                    for (FileService.Entry entry : rootEntry.entries) {
                        if (!matcher.matches(entry.name)) {
                            continue;
                        }
                        try (File entryFile = entry.directory ? directory.resolveDirectory(entry.name)
                                : directory.resolveFile(entry.name)) {
                            entryFile.visitBy(new SimpleFileVisitor<File>() {
                                @Override
                                public FileVisitResult visitFile(File file, BasicFileAttributes attributes) throws IOException {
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
                } else {
                    try (File targetFile = directory.resolveFile(fileName)) {
                        targetFile.delete();
                    }
                }
            }

            setResultMessage();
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
            setResultMessage();
        }
    }

    protected void setResultMessage() {
        resultMessage = regularExpression ? String.format(stringTable[36], fileName)
                : String.format(stringTable[12], fileName);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        setRemoteDirectory();
    }

    protected void deleteMatchedFiles() throws Exception {
        String matchingExpression;
        if (ExpressionType.WILDCARD.getName().equals(expressionType)) {
            matchingExpression = Wildcards.toRegex(fileName);
        } else {
            matchingExpression = fileName;
        }
        client.mdelete(matchingExpression);
    }


    protected void setRemoteDirectory() throws Exception {
        if (StringUtils.isNotBlank(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }

    private static final String[] stringTable;

    // Decodes the string table used by this class
    static {
        String[] strings = new String[37];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 'G';
        int position = -1;
        int key = 38;
        boolean lastPart = false;
        while (true) {
            char[] chars = encoded.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask = index % 7 == 0 ? 'z' : index % 7 == 1 ? 0x18 : index % 7 == 2 ? 0x1a
                        : index % 7 == 3 ? 0x18 : index % 7 == 4 ? 0x27 : index % 7 == 5 ? 'T' : 'T';
                chars[index] ^= key ^ mask;
                index++;
            } while (index < chars.length);
            strings[count++] = (new String(chars)).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\t';
            position = -1;
            key = 43;
        }
        stringTable = strings;
    }

    protected static final String DESCRIPTION = stringTable[4];
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(stringTable[13],
                    new PartnerField(stringTable[23],
                            stringTable[7],
                            stringTable[34],
                            stringTable[18],
                            stringTable[5],
                            stringTable[14],
                            stringTable[27],
                            stringTable[19],
                            stringTable[9],
                            stringTable[24],
                            stringTable[20],
                            stringTable[10],
                            stringTable[29],
                            stringTable[11],
                            stringTable[16],
                            stringTable[2],
                            stringTable[25],
                            stringTable[8],
                            stringTable[28],
                            stringTable[3],
                            stringTable[22]),
                    true,
                    false,
                    stringTable[30]),
            new PropertyDescriptor(stringTable[33], new StringField(), false, false),
            new PropertyDescriptor(stringTable[17], new StringField(), true, false),
            new PropertyDescriptor(stringTable[15], new BooleanField(false), false, false),
            new PropertyDescriptor(stringTable[6], new ChoiceField(false, new String[]{
                    ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                    ExpressionType.WILDCARD.getName()
            }), false, false),
            new PropertyDescriptor(stringTable[31], new BooleanField(true), false, true, stringTable[21]),
            new PropertyDescriptor(stringTable[35], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    protected String remoteDirectory;
    protected String fileName;
    protected boolean regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
}
