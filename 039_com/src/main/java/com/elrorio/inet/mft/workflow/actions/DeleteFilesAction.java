package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileCopiedEvent;
import com.elrorio.file.FileDeletedEvent;
import com.elrorio.file.FileListener;
import com.elrorio.file.FileManager;
import com.elrorio.file.FileRenamedEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.FileMatcher;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

/**
 * A workflow action that deletes files matching an expression from a directory.
 */
public class DeleteFilesAction extends AbstractAction {

    protected static final String DESCRIPTION;
    protected static final PropertyDescriptor[] DESCRIPTORS;

    // user inputs
    protected String directory;
    protected String regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected boolean deleteEmptyDirectories;
    protected boolean recursive;
    protected int deleteFilesOlderThan;
    protected boolean isUserDirectory;

    // state of the current execution
    protected File targetDirectory;
    protected int fileCount;

    // action internal
    protected FileManager utils;
    protected FileMatcher matcher;

    // encoded string table
    private static final String[] strings;

    static {
        String[] decoded = new String[12];
        int count = decodeTable("", '\u0011', 70, decoded, 0);
        decodeTable("", '\u0004', 50, decoded, count);
        strings = decoded;

        DESCRIPTION = strings[6];

        DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(strings[3], new DirectoryField(), true, false),
            new PropertyDescriptor(strings[0], new StringField(), false, false),
            new PropertyDescriptor(
                    strings[1],
                    new ChoiceField(
                            false,
                            new String[] {
                                    ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                                    ExpressionType.WILDCARD.getName()
                            }
                    ),
                    false,
                    false
            ),
            new PropertyDescriptor(
                    strings[8],
                    strings[10],
                    new IntegerField(0, 0, 65535, 1),
                    true,
                    false
            ),
            new PropertyDescriptor(strings[7], new BooleanField(false), false, false),
            new PropertyDescriptor(strings[9], new BooleanField(false), false, false),
            new PropertyDescriptor(strings[11], new BooleanField(false), false, false),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    // splits length-prefixed segments of the data and decodes each into the target table
    private static int decodeTable(String data, int firstLength, int key, String[] target, int index) {
        int length = data.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decodeString(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= length) {
                return index;
            }
            segmentLength = data.charAt(position);
        }
    }

    private static String decodeString(String value, int key) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public DeleteFilesAction() {
        super(strings[2]);
    }

    @Override
    public String getDescription() {
        return strings[5];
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
        resultMessage = String.format(strings[4], fileCount, targetDirectory.getAbsolutePath());
    }

    protected void initUtils() {
        utils = new FileManager();

        if (deleteFilesOlderThan > 0) {
            utils.setMaxAgeDays(deleteFilesOlderThan);
            utils.setIgnoreAge(true);
        }

        utils.addListener(new Listener());
    }

    protected void initMatcher() throws Exception {
        try {
            if (StringUtils.isNotBlank(regularExpression)) {
                matcher = ExpressionType.forName(expressionType).createMatcher(regularExpression);
            } else {
                matcher = FileMatcher.DEFAULT;
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void delete(File directory, boolean eligableForDeletion) throws Exception {
        File[] files = directory.listFiles();
        for (File file : files) {
            try {
                if (file.isDirectory()) {
                    deleteDirectory(file, eligableForDeletion);
                } else {
                    deleteFile(file);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    protected void deleteDirectory(File directory, boolean eligableForDeletion) throws Exception {
        try {
            if (recursive) {
                delete(directory, true);
            }

            if (deleteEmptyDirectories) {
                // only empty directories are deleted
                if (directory.listFiles().length != 0) {
                    return;
                }

                // keep the top-level directories of a user directory
                if (isUserDirectory && !eligableForDeletion) {
                    return;
                }

                utils.delete(directory);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    protected void deleteFile(File file) throws Exception {
        try {
            if (matcher.matches(file.getName())) {
                utils.delete(file);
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
        public void fileDeleted(FileDeletedEvent e) {
            fileCount++;
        }

        @Override
        public void fileCopied(FileCopiedEvent e) {
            // not used
        }

        @Override
        public void fileRenamed(FileRenamedEvent e) {
            // not used
        }

    }

}
