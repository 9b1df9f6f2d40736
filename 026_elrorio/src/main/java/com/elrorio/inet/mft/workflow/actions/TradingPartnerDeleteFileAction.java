package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.operation.filesystem.FileListingVisitor;
import com.elrorio.util.Assert;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.FileService;
import com.elrorio.util.NameMatcher;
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

public class TradingPartnerDeleteFileAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] strings;

    protected String remoteDirectory;
    protected String fileName;
    protected boolean regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();

    public TradingPartnerDeleteFileAction() {
        super(strings[37]);
    }

    @Override
    public String getDescription() {
        return strings[6];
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
        boolean flowFlag = PartnerField.isFlowFlagSet();
        TradingPartner partner = domain.getTradingPartner(this.partner);
        if (strings[8].equalsIgnoreCase(partner.getProtocol()) ||
            strings[35].equalsIgnoreCase(partner.getProtocol())
        ) {
            DomainAdapter adapter = new DomainAdapter(domain);
            Account account = AccountsFactory.accountFor(partner.getName(), domain);
            try (File file = account.directoryFor(adapter, remoteDirectory, StringUtils.hasText(debugFile) ? Paths.get(debugFile) : null)) {
                if (regularExpression) {
                    FileService.Entry entry = file.visitBy(new FileListingVisitor(file)).getRoot();
                    NameMatcher matcher = ExpressionType.forName(expressionType).createMatcher(fileName);
                    for (FileService.Entry memberEntry : entry.entries) {
                        if (flowFlag) {
                            break;
                        }
                        if (matcher.matches(memberEntry.name)) {
                            File memberFile = memberEntry.directory ? file.resolveDirectory(memberEntry.name) : file.resolveFile(memberEntry.name);
                            try (File file1 = memberFile) {
                                // Deletes files first, then each directory once its contents are gone
                                file1.visitBy(new SimpleFileVisitor<File>() {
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
                            }
                        }
                    }
                } else {
                    try (File file1 = file.resolveFile(fileName)) {
                        file1.delete();
                    }
                }
            }

            if (!flowFlag) {
                setResultMessage();
                return;
            }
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
        resultMessage = regularExpression ? String.format(strings[21], fileName)
                : String.format(strings[23], fileName);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        setRemoteDirectory();
    }

    protected void deleteMatchedFiles() throws Exception {
        String mask;
        if (ExpressionType.WILDCARD.getName().equals(expressionType)) {
            mask = Wildcards.toRegularExpression(fileName);
        } else {
            mask = fileName;
        }
        client.mdelete(mask);
    }

    protected void setRemoteDirectory() throws Exception {
        if (StringUtils.hasText(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }

    // Decodes the class's string table from two length-prefixed blocks
    static {
        String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int key = 116;
        int index = -1;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 120;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 82;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 20;
            key = 35;
            index = -1;
            lastBlock = true;
        }

        strings = decoded;
        DESCRIPTION = strings[32];

        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[12],
                        new PartnerField(strings[27], strings[18], strings[33],
                                strings[25], strings[13], strings[4],
                                strings[1], strings[28], strings[36],
                                strings[11], strings[14], strings[19],
                                strings[15], strings[20], strings[9],
                                strings[16], strings[31], strings[34],
                                strings[24], strings[0], strings[7],
                                strings[2]),
                        true, false, strings[29]),

                new PropertyDescriptor(strings[22],
                        new StringField(), false, false),

                new PropertyDescriptor(strings[5],
                        new StringField(), true, false),

                new PropertyDescriptor(strings[30],
                        new BooleanField(false), false, false),

                new PropertyDescriptor(strings[10],
                        new ChoiceField(false, new String[]{
                                ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                                ExpressionType.WILDCARD.getName()
                        }), false, false),

                new PropertyDescriptor(strings[26],
                        new BooleanField(true), false, true, strings[17]),

                new PropertyDescriptor(strings[3],
                        new FileField(), false, true),

                AbstractTradingPartnerAction.ACTION_PRIORITY_DESCRIPTOR,

                AbstractTradingPartnerAction.TRIGGER_ERROR_MESSAGE_DESCRIPTOR,

                AbstractTradingPartnerAction.LOG_ACTION_DESCRIPTOR
        };
    }
}
