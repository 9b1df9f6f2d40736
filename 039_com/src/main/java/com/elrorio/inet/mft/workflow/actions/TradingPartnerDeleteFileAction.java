package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mftserver.adapter.SynchronizerFileFactory;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.inet.synchronizer.operation.filesystem.EntryCollector;
import com.elrorio.util.Assert;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.FileService;
import com.elrorio.util.StringUtils;
import com.elrorio.util.WildcardConverter;
import com.elrorio.util.FileMatcher;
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

    private static final String[] strings;

    static {
        String[] table = new String[35];
        int count = 0;
        count = unpack("", 7, 6, table, count);
        unpack("", 15, 14, table, count);
        strings = table;
    }

    protected static final String DESCRIPTION = strings[29];

    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(strings[12], new PartnerField(strings[23], strings[26], strings[22], strings[0], strings[11], strings[2], strings[21], strings[6], strings[18], strings[24], strings[33], strings[5], strings[20], strings[28], strings[9], strings[14], strings[3], strings[34], strings[10]), true, false, strings[8]),
            new PropertyDescriptor(strings[19], new StringField(), false, false),
            new PropertyDescriptor(strings[30], new StringField(), true, false),
            new PropertyDescriptor(strings[16], new BooleanField(false), false, false),
            new PropertyDescriptor(strings[31], new ChoiceField(false, new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}), false, false),
            new PropertyDescriptor(strings[13], new BooleanField(true), false, true, strings[32]),
            new PropertyDescriptor(strings[27], new FileField(), false, true),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String fileName;
    protected boolean regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();

    public TradingPartnerDeleteFileAction() {
        super(strings[1]);
    }

    @Override
    public String getDescription() {
        return strings[7];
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
        TradingPartner partner = domain.findPartner(this.partner);
        if (strings[4].equalsIgnoreCase(partner.getProtocol()) || strings[25].equalsIgnoreCase(partner.getProtocol())) {
            SynchronizerFileFactory sff = new SynchronizerFileFactory(domain);
            Account account = AccountsFactory.accountFor(partner.getName(), domain);
            try (File directory = account.directoryFor(sff, remoteDirectory, StringUtils.isNotBlank(debugFile) ?
                    Paths.get(debugFile) :
                    null)) {
                if (regularExpression) {
                    FileService.Entry entry = directory.visitBy(new EntryCollector(directory)).getEntry();
                    FileMatcher matcher = ExpressionType.forName(expressionType).createMatcher(fileName);
                    for (FileService.Entry e : entry.entries) {
                        if (matcher.matches(e.name)) {
                            File file = e.directory ? directory.resolveDirectory(e.name) : directory.resolveFile(e.name);
                            try (File f = file) {
                                f.visitBy(new SimpleFileVisitor<File>() {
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
                    File file = directory.resolveFile(fileName);
                    try (File f = file) {
                        f.delete();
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
        resultMessage = regularExpression ? String.format(strings[15], fileName) : String.format(strings[17], fileName);
    }

    @Override
    protected void connect() throws Exception {
        super.connect();
        setRemoteDirectory();
    }

    protected void deleteMatchedFiles() throws Exception {
        String expression;
        if (ExpressionType.WILDCARD.getName().equals(this.expressionType)) {
            expression = WildcardConverter.toRegex(fileName);
        } else {
            expression = fileName;
        }
        client.mdelete(expression);
    }

    protected void setRemoteDirectory() throws Exception {
        if (StringUtils.isNotBlank(remoteDirectory)) {
            client.setDir(remoteDirectory);
        }
    }

    // Splits a packed string of length-prefixed segments, decoding each segment into the table.
    private static int unpack(String packed, int firstLength, int key, String[] table, int count) {
        int total = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            table[count++] = decode(packed.substring(index, index + segmentLength), key);
            if ((index += segmentLength) < total) {
                segmentLength = packed.charAt(index);
            } else {
                return count;
            }
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 67;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
