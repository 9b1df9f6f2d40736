package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mftserver.adapter.DomainAdapter;
import com.elrorio.inet.synchronizer.domain.Account;
import com.elrorio.inet.synchronizer.domain.File;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.NameMatcher;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;

import java.nio.file.FileVisitResult;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TradingPartnerDirectoryListingAction extends AbstractTradingPartnerAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] stringTable;

    static {
        String[] strings = new String[34];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = 4;
        int position = -1;
        int key = 29;
        boolean lastPart = false;

        // each chunk is prefixed by its length; characters are xor-ed with the key and a position-dependent mask
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 5;
            position = -1;
            key = 124;
            lastPart = true;
        }

        stringTable = strings;
        DESCRIPTION = TradingPartnerDirectoryListingAction.stringTable[10];
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(
                        TradingPartnerDirectoryListingAction.stringTable[20],
                        new PartnerField(TradingPartnerDirectoryListingAction.stringTable[24], TradingPartnerDirectoryListingAction.stringTable[32], TradingPartnerDirectoryListingAction.stringTable[30], TradingPartnerDirectoryListingAction.stringTable[11], TradingPartnerDirectoryListingAction.stringTable[27], TradingPartnerDirectoryListingAction.stringTable[28], TradingPartnerDirectoryListingAction.stringTable[12], TradingPartnerDirectoryListingAction.stringTable[25], TradingPartnerDirectoryListingAction.stringTable[15], TradingPartnerDirectoryListingAction.stringTable[3], TradingPartnerDirectoryListingAction.stringTable[9], TradingPartnerDirectoryListingAction.stringTable[31], TradingPartnerDirectoryListingAction.stringTable[29], TradingPartnerDirectoryListingAction.stringTable[22], TradingPartnerDirectoryListingAction.stringTable[2], TradingPartnerDirectoryListingAction.stringTable[5], TradingPartnerDirectoryListingAction.stringTable[17], TradingPartnerDirectoryListingAction.stringTable[6], TradingPartnerDirectoryListingAction.stringTable[14], TradingPartnerDirectoryListingAction.stringTable[0], TradingPartnerDirectoryListingAction.stringTable[1], TradingPartnerDirectoryListingAction.stringTable[16], TradingPartnerDirectoryListingAction.stringTable[26]
                        ),
                        true,
                        false,
                        TradingPartnerDirectoryListingAction.stringTable[18]
                ),
                new PropertyDescriptor(TradingPartnerDirectoryListingAction.stringTable[33], new StringField(), true, false),
                new PropertyDescriptor(TradingPartnerDirectoryListingAction.stringTable[19], new StringField(), true, false),
                new PropertyDescriptor(TradingPartnerDirectoryListingAction.stringTable[8], new ChoiceField(false, new String[] {ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}), false, false),
                new PropertyDescriptor(TradingPartnerDirectoryListingAction.stringTable[21], new BooleanField(true), false, false),
                new PropertyDescriptor(TradingPartnerDirectoryListingAction.stringTable[4], new BooleanField(false), false, false),
                ACTION_PRIORITY_DESCRIPTOR,
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR
        };
    }

    protected String remoteDirectory;
    protected String regularExpression;
    protected String expressionType;
    protected boolean excludeDirectories;
    protected boolean recursive;

    public TradingPartnerDirectoryListingAction() {
        super(stringTable[13]);
    }

    @Override
    public String getDescription() {
        return stringTable[23];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setRemoteDirectory(final String remoteDirectory) {
        Parameters.assertNotNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setRegularExpression(final String regularExpression) {
        Parameters.assertNotNull(regularExpression);
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(final String expressionType) {
        Parameters.assertNotNull(expressionType);
        this.expressionType = expressionType;
    }

    public void setExcludeDirectories(final boolean excludeDirectories) {
        this.excludeDirectories = excludeDirectories;
    }

    public void setRecursive(final boolean recursive) {
        this.recursive = recursive;
    }

    @Override
    protected void execute() throws Exception {
        final TradingPartner partner = domain.getTradingPartner(this.partner);
        final DomainAdapter adapter = new DomainAdapter(domain);
        final Account account = AccountsFactory.accountFor(partner.getName(), domain);
        final List<String> entries = new ArrayList<>();
        final NameMatcher matcher = StringUtils.isNotEmpty(regularExpression)
                ? ExpressionType.forName(expressionType).createMatcher(regularExpression)
                : NameMatcher.ALL;
        try (File directory = account.directoryFor(adapter, remoteDirectory, StringUtils.isNotEmpty(debugFile)
                ? Paths.get(debugFile)
                : null)) {
            directory.visitBy(new SimpleFileVisitor<File>() {
                @Override
                public FileVisitResult preVisitDirectory(File file, BasicFileAttributes basicFileAttributes) {
                    if (file.equals(directory)) {
                        return FileVisitResult.CONTINUE;
                    } else if (!excludeDirectories && matcher.matches(file.name())) {
                        entries.add(file.path());
                    }

                    return recursive ? FileVisitResult.CONTINUE : FileVisitResult.SKIP_SUBTREE;
                }

                @Override
                public FileVisitResult visitFile(File file, BasicFileAttributes basicFileAttributes) {
                    if (matcher.matches(file.name())) {
                        entries.add(file.path());
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        }

        result = entries.stream().map(s -> {
            if (s.contains("")) {
                return "\"" + s + "\"";
            }
            return s;
        }).collect(Collectors.joining(""));
        resultMessage = String.format(stringTable[7], entries.size(), remoteDirectory);
    }

}
