package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainContext;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.operation.filesystem.DirectoryListingVisitor;
import com.elrorio.util.Assert;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.FileService;
import com.elrorio.util.NameMatcher;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;
import com.elrorio.util.WildcardUtil;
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

    protected String remoteDirectory;
    protected String fileName;
    protected boolean regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    private static final String[] decodedStrings;

    public TradingPartnerDeleteFileAction() {
        super(decodedStrings[13]);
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
        TradingPartner tradingPartner = domain.getTradingPartner(partner);
        if (decodedStrings[2].equalsIgnoreCase(tradingPartner.getProtocol()) || decodedStrings[14].equalsIgnoreCase(tradingPartner.getProtocol())) {
            DomainContext context = new DomainContext(domain);
            Account account = AccountsFactory.accountFor(tradingPartner.getName(), domain);
            try (File directory = account.directoryFor(context, remoteDirectory, StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null)) {
                if (regularExpression) {
                    FileService.Entry root = directory.visitBy(new DirectoryListingVisitor(directory)).getRoot();
                    NameMatcher matcher = ExpressionType.forName(expressionType).createMatcher(fileName);
                    for (FileService.Entry entry : root.entries) {
                        if (matcher.matches(entry.name)) {
                            File file = entry.directory ? directory.resolveDirectory(entry.name) : directory.resolveFile(entry.name);
                            try (File toDelete = file) {
                                // Deletes files first, then each directory after its contents
                                toDelete.visitBy(new SimpleFileVisitor<File>() {
                                    @Override
                                    public FileVisitResult visitFile(File file, BasicFileAttributes attrs) throws IOException {
                                        file.delete();
                                        return FileVisitResult.CONTINUE;
                                    }

                                    @Override
                                    public FileVisitResult postVisitDirectory(File file, IOException exception) throws IOException {
                                        file.delete();
                                        return FileVisitResult.CONTINUE;
                                    }
                                });
                            }
                        }
                    }
                } else {
                    try (File file = directory.resolveFile(fileName)) {
                        file.delete();
                    }
                }
            }
            setResultMessage();
            return;
        }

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

    protected void setResultMessage() {
        resultMessage = regularExpression ? String.format(decodedStrings[6], fileName) : String.format(decodedStrings[19], fileName);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        setRemoteDirectory();
    }

    protected void deleteMatchedFiles() throws Exception {
        String filter = ExpressionType.WILDCARD.getName().equals(expressionType) ? WildcardUtil.toRegex(fileName) : fileName;
        client.mdelete(filter);
    }

    protected void setRemoteDirectory() throws Exception {
        if (StringUtils.isNotEmpty(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }

    // Decodes the string table: each chunk is prefixed by its length and XOR-ed with a per-blob key
    static {
        String[] strings = new String[35];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u001c';
        int index = -1;
        int key = 96;
        boolean secondBlob = false;
        while (true) {
            String chunk = encoded.substring(++index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 16;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlob) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '0';
            index = -1;
            key = 101;
            secondBlob = true;
        }
        decodedStrings = strings;
        DESCRIPTION = decodedStrings[26];
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(decodedStrings[16], new PartnerField(decodedStrings[20], decodedStrings[5], decodedStrings[12], decodedStrings[15], decodedStrings[3], decodedStrings[32], decodedStrings[24], decodedStrings[31], decodedStrings[9], decodedStrings[10], decodedStrings[22], decodedStrings[7], decodedStrings[27], decodedStrings[0], decodedStrings[28], decodedStrings[29], decodedStrings[11], decodedStrings[34], decodedStrings[18]), true, false, decodedStrings[4]), new PropertyDescriptor(decodedStrings[8], new StringField(), false, false), new PropertyDescriptor(decodedStrings[21], new StringField(), true, false), new PropertyDescriptor(decodedStrings[17], new BooleanField(false), false, false), new PropertyDescriptor(decodedStrings[30], new ChoiceField(false, new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}), false, false), new PropertyDescriptor(decodedStrings[1], new BooleanField(true), false, true, decodedStrings[23]), new PropertyDescriptor(decodedStrings[25], new FileField(), false, true), ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }
}
