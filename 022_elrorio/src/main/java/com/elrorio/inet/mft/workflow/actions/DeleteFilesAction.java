package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileCopiedEvent;
import com.elrorio.file.FileDeletedEvent;
import com.elrorio.file.FileListener;
import com.elrorio.file.FileOperations;
import com.elrorio.file.FileRenamedEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.NameMatcher;
import com.elrorio.util.Strings;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

public class DeleteFilesAction extends AbstractAction {

    private static final String[] lookupStrings;

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    protected String directory;
    protected String regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected boolean deleteEmptyDirectories;
    protected boolean recursive;
    protected int deleteFilesOlderThan;
    protected boolean isUserDirectory;
    protected File targetDirectory;
    protected int fileCount;
    protected FileOperations utils;
    protected NameMatcher matcher;

    public DeleteFilesAction() {
        super(lookupStrings[5]);
    }

    @Override
    public String getDescription() {
        return lookupStrings[9];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setDeleteEmptyDirectories(boolean deleteEmptyDirectories) {
        this.deleteEmptyDirectories = deleteEmptyDirectories;
    }

    public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
        this.deleteFilesOlderThan = deleteFilesOlderThan;
    }

    public void setIsUserDirectory(boolean isUserDirectory) {
        this.isUserDirectory = isUserDirectory;
    }

    @Override
    protected void execute() throws Exception {
        init();
        deleteFiles();
        setResultMessage();
    }

    protected void init() throws Exception {
        targetDirectory = new File(directory);
        fileCount = 0;
        initUtils();
        initMatcher();
    }

    protected void deleteFiles() throws Exception {
        delete(targetDirectory, false);
    }

    protected void setResultMessage() {
        resultMessage = String.format(lookupStrings[2], fileCount, targetDirectory.getAbsolutePath());
    }

    protected void initUtils() {
        utils = new FileOperations();
        if (deleteFilesOlderThan > 0) {
            utils.setAgeDays(deleteFilesOlderThan);
            utils.setFilterByAge(true);
        }
        utils.addListener(new Listener());
    }

    protected void initMatcher() throws Exception {
        try {
            matcher = Strings.hasText(regularExpression) ? ExpressionType.forName(expressionType).createMatcher(regularExpression)
                                                         : NameMatcher.DEFAULT;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void delete(File target, boolean currentIsRecursive) throws Exception {
        for (File file : target.listFiles()) {
            try {
                if (file.isDirectory()) {
                    deleteDirectory(file, currentIsRecursive);
                } else {
                    deleteFile(file);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    protected void deleteDirectory(File targetDirectory, boolean currentIsRecursive) throws Exception {
        try {
            if (recursive) {
                delete(targetDirectory, true);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
        try {
            if (deleteEmptyDirectories) {
                if (targetDirectory.listFiles().length > 0) return;
                if (isUserDirectory && !currentIsRecursive) return;
                utils.delete(targetDirectory);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void deleteFile(File targetFile) throws Exception {
        try {
            if (matcher.matches(targetFile.getName())) {
                utils.delete(targetFile);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    public class Listener implements FileListener {

        @Override
        public void fileCopied(FileCopiedEvent e) {
            // empty
        }

        @Override
        public void fileDeleted(FileDeletedEvent e) {
            fileCount++;
        }

        @Override
        public void fileRenamed(FileRenamedEvent e) {
            // empty
        }

    }

    // Decodes the lookup strings and builds the property descriptors.
    static {
        String[] table = new String[12];
        int tableIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u000e';
        int offset = -1;
        int key = 12;
        boolean secondPart = false;
        while (true) {
            ++offset;
            String segment = encoded.substring(offset, offset + segmentLength);
            char[] chars = segment.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            table[tableIndex++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u000f';
            offset = -1;
            key = 68;
        }

        lookupStrings = table;
        DESCRIPTION = DeleteFilesAction.lookupStrings[3];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[10];
        String[] names = lookupStrings;

        descriptors[0] = new PropertyDescriptor(names[8], new DirectoryField(), true, false);
        descriptors[1] = new PropertyDescriptor(names[4], new StringField(), false, false);
        descriptors[2] = new PropertyDescriptor(names[0], new ChoiceField( false, new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}), false, false);
        descriptors[3] = new PropertyDescriptor(names[7], new BooleanField(false), false, false);
        descriptors[4] = new PropertyDescriptor(names[1], names[6], new IntegerField(0, 0, '\uffff', 1), true, false);
        descriptors[5] = new PropertyDescriptor(names[11], new BooleanField(false), false, false);
        descriptors[6] = new PropertyDescriptor(names[10], new BooleanField(false), false, false);
        descriptors[7] = ACTION_PRIORITY_DESCRIPTOR;
        descriptors[8] = TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[9] = LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
    }

}
