package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.operation.filesystem.ListingVisitor;
import com.elrorio.util.Assert;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.FileService;
import com.elrorio.util.NameMatcher;
import com.elrorio.util.StringUtils;
import com.elrorio.util.WildcardUtils;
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
    private static final String[] strings;

    static {
        String[] decoded = new String[35];
        int index = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLen = '\u0011';
        int pos = -1;
        l1: while (true) {
            int mask = 6;
            pos++;
            String chunk = source.substring(pos, pos + chunkLen);
            int phase = -1;
            while (true) {
                int mode = phase;
                int mode2 = phase;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int k = 0;
                int len = charCount;
                char[] chars1 = chars;
                int key = mask;
                int loop;
                if (charCount <= 1) {
                    loop = 0;
                } else {
                    loop = 1;
                }
                while (true) {
                    if (loop != 0) {
                        int len2 = len;
                        char[] chars2 = chars1;
                        int idx = key;
                        len = len2;
                        if (len2 <= k) {
                            String str = new String(chars1).intern();
                            int idx2 = len;
                            switch (mode) {
                                case 0:
                                    decoded[index++] = str;
                                    if ((pos += chunkLen) < sourceLength) {
                                        chunkLen = source.charAt(pos);
                                        break;
                                    } else {
                                        strings = decoded;
                                        DESCRIPTION = strings[17];
                                        PropertyDescriptor[] descriptors = new PropertyDescriptor[10];
                                        String[] names = strings;
                                        descriptors[0] = new PropertyDescriptor(names[1],
                                                new PartnerField(names[29], names[2], names[28], names[4], names[12], names[33], names[14],
                                                names[9], names[30], names[27], names[20], names[5], names[31], names[26], names[16], names[10],
                                                names[11], names[19], names[6]), true, false, names[13]);
                                        descriptors[1] = new PropertyDescriptor(names[18], new StringField(), false, false);
                                        descriptors[2] = new PropertyDescriptor(names[23], new StringField(), true, false);
                                        descriptors[3] = new PropertyDescriptor(names[0], new BooleanField(false), false, false);
                                        descriptors[4] = new PropertyDescriptor(names[25], new ChoiceField(false,
                                                new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}), false, false);
                                        descriptors[5] = new PropertyDescriptor(names[8], new BooleanField(true), false, true, names[21]);
                                        descriptors[6] = new PropertyDescriptor(names[24], new FileField(), false, true);
                                        descriptors[7] = ACTION_PRIORITY_DESCRIPTOR;
                                        descriptors[8] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
                                        descriptors[9] = LOG_ACTION_DESCRIPTOR;
                                        DESCRIPTORS = descriptors;
                                        break l1;
                                    }
                                default:
                                    decoded[index++] = str;
                                    if ((pos += chunkLen) < sourceLength) {
                                        chunkLen = source.charAt(pos);
                                        continue l1;
                                    } else {
                                        source = "";
                                        sourceLength = ""
                                                .length();
                                        chunkLen = '\u0003';
                                        pos = -1;
                                        break;
                                    }
                            }
                            mask = 119;
                            pos++;
                            chunk = source.substring(pos, pos + chunkLen);
                            phase = 0;
                            break;
                        }
                        loop = 0;
                        continue;
                    }
                    int len3 = key;
                    char[] chars2 = chars1;
                    int idx3 = k;
                    while (true) {
                        char[] chars3 = chars2;
                        int idx4 = idx3;
                        int key3 = len3;
                        char ch = chars2[idx3];
                        int mask2;
                        switch (k % 7) {
                            case 0:
                                mask2 = 61;
                                break;
                            case 1:
                                mask2 = 122;
                                break;
                            case 2:
                                mask2 = 78;
                                break;
                            case 3:
                                mask2 = 27;
                                break;
                            case 4:
                                mask2 = 77;
                                break;
                            case 5:
                                mask2 = 20;
                                break;
                            default:
                                mask2 = 47;
                                break;
                        }
                        chars3[idx4] = (char) (ch ^ (key3 ^ mask2));
                        k++;
                        if (key != 0) {
                            loop = 1;
                            break;
                        } else {
                            len3 = key;
                            chars2 = chars1;
                            idx3 = key;
                        }
                    }
                }
            }
        }
    }

    public TradingPartnerDeleteFileAction() {
        super(strings[22]);
    }

    @Override
    public String getDescription() {
        return strings[3];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        this.remoteDirectory = remoteDirectory;
    }

    public void setFileName(String fileName) {
        com.elrorio.util.Assert.notNull(fileName);

        this.fileName = fileName;
    }

    public void setRegularExpression(boolean regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        com.elrorio.util.Assert.notNull(expressionType);

        this.expressionType = expressionType;
    }

    @Override
    protected void execute() throws Exception {
        String marker = PartnerField.marker();
        TradingPartner partner = domain.getTradingPartner(this.partner);
        if (strings[32].equalsIgnoreCase(partner.getProtocol()) || strings[7]
                .equalsIgnoreCase(partner.getProtocol())) {
            final DomainAdapter adapter = new DomainAdapter(domain);
            Account account = AccountsFactory.accountFor(partner.getName(), domain);
            try (File file = account.directoryFor(adapter,
                    remoteDirectory,
                    StringUtils.isNotEmpty(debugFile) ? Paths.get(debugFile) : null)) {
                deletion:
                {
                    if (regularExpression) {
                        FileService.Entry listing = file.visitBy(new ListingVisitor(file)).getListing();
                        NameMatcher matcher = ExpressionType.forName(expressionType)
                                .createMatcher(fileName);
                        FileService.Entry[] entries = listing.entries;
                        int count = entries.length;

                        for (int i = 0; i < count; ++i) {
                            if (marker != null) {
                                break deletion;
                            }
                            FileService.Entry entry = entries[i];
                            if (matcher.matches(entry.name)) {
                                try (File toDelete = entry.directory ? file.resolveDirectory(entry.name) : file.resolveFile(entry.name)) {
                                    // removes files first, then the emptied directories
                                    toDelete.visitBy(new SimpleFileVisitor<File>() {
                                        @Override
                                        public FileVisitResult visitFile(File file, BasicFileAttributes attrs)
                                                throws IOException {
                                            file.delete();
                                            return FileVisitResult.CONTINUE;
                                        }

                                        @Override
                                        public FileVisitResult postVisitDirectory(File dir, IOException exc)
                                                throws IOException {
                                            dir.delete();
                                            return FileVisitResult.CONTINUE;
                                        }
                                    });
                                }
                            }
                        }

                        if (marker == null) {
                            break deletion;
                        }
                    }

                    try (File toDelete = file.resolveFile(fileName)) {
                        toDelete.delete();
                    }
                }
            }

            if (marker == null) {
                setResultMessage();
                return;
            }
        }

        initClient();

        try {
            connect();
            if (regularExpression) {
                deleteMatchedFiles();
            }
            if (!regularExpression || marker != null) {
                client.deleteFile(fileName);
            }
        } finally {
            cleanup();
        }
        setResultMessage();
    }


    protected void setResultMessage() {
        resultMessage = regularExpression ? String.format(strings[15], fileName)
                : String.format(strings[34], fileName);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        setRemoteDirectory();
    }

    protected void deleteMatchedFiles() throws Exception {
        String mask = ExpressionType.WILDCARD.getName().equals(expressionType) ? WildcardUtils.toRegularExpression(fileName) : fileName;
        client.mdelete(mask);
    }

    protected void setRemoteDirectory() throws Exception {
        if (StringUtils.isNotEmpty(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }
}
