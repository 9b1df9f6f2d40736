package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filecopy.FileCopiedEvent;
import com.elrorio.filecopy.FileCopier;
import com.elrorio.filecopy.FileCopyListener;
import com.elrorio.filecopy.FileDeletedEvent;
import com.elrorio.filecopy.FileRenamedEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.FileUtil;
import com.elrorio.NameMatcher;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

/**
 *  Deletes files in a directory based on the configured file filter
 *  criteria. Files are filtered using a regular expression or wildcard.
 *  Optionally, only files older than a given age are deleted, subdirectories
 *  are recursed and directories which are empty are also deleted.
 */
public class DeleteFilesAction extends AbstractAction {

    // must be initialized before the other static fields that use it
    private static final String[] STRINGS = decodeStrings();

    protected static final String DESCRIPTION = text(12);

    protected String directory;

    protected String regularExpression;

    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();

    protected int overwriteFileDataPasses;

    protected boolean deleteEmptyDirectories;

    protected boolean recursive;

    protected int deleteFilesOlderThan;

    protected boolean isUserDirectory;

    protected File targetDirectory;

    protected int fileCount;

    protected FileCopier utils;

    protected NameMatcher matcher;

    public DeleteFilesAction() {
        super(text(6));
    }

    @Override
    public String getDescription() {
        return text(1);
    }

    /**
     * Configure the delete action properties.
     *
     * @return the property descriptors of this action.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Set the target directory to be searched for files to delete.
     *
     * @param directory the target directory to be searched for files to delete.
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * Set the Java regular expression or wildcard to use for filtering files
     * to be deleted.
     *
     * @param regularExpression a Java regular expression or wildcard to use to filter files to be deleted.
     */
    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    /**
     * Sets whether or not the specified {@code regularExpression} is a Java
     * regular expression or a wildcard.
     *
     * @param expressionType The expression type being used.
     */
    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    /**
     * Set the number of passes overwriting the file data before deleting the file.
     *
     * @param overwriteFileDataPasses the number of passes overwriting the file data.
     */
    public void setOverwriteFileDataPasses(int overwriteFileDataPasses) {
        this.overwriteFileDataPasses = overwriteFileDataPasses;
    }

    /**
     * Sets whether or not subdirectories are to be recursed.
     *
     * @param recursive whether or not subdirectories are to be recursed.
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    /**
     * Sets whether or not empty directories will be deleted. Not applied to
     * the immediate subdirectories of a user directory.
     *
     * @param deleteEmptyDirectories whether or not empty directories will be deleted.
     */
    public void setDeleteEmptyDirectories(boolean deleteEmptyDirectories) {
        this.deleteEmptyDirectories = deleteEmptyDirectories;
    }

    /**
     * Configures this action to only delete a file if it is older than the given age.
     *
     * @param deleteFilesOlderThan the age a file must exceed to be deleted; 0 or less deletes files of any age.
     */
    public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
        this.deleteFilesOlderThan = deleteFilesOlderThan;
    }

    /**
     * Configures this action if the delete directory is a user built-in directory.
     * Only applied if deleteEmptyDirectories is true.
     *
     * @param isUserDirectory true if the delete directory is a user built-in directory.
     */
    public void setIsUserDirectory(boolean isUserDirectory) {
        this.isUserDirectory = isUserDirectory;
    }

    /***************************************************************************
     * Performs the deletion.
     ***************************************************************************
     * @throws Exception the exception thrown on failure
     */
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
        resultMessage = String.format(text(0), fileCount, targetDirectory.getAbsolutePath());
    }

    protected void initUtils() {
        utils = new FileCopier();
        if (deleteFilesOlderThan > 0) {
            utils.setAgeDays(deleteFilesOlderThan);
            utils.setFilterByAge(true);
        }
        utils.addListener(new Listener());
    }

    protected void initMatcher() throws Exception {
        try {
            matcher = StringUtils.isNotBlank(regularExpression)
                    ? ExpressionType.forName(expressionType).createMatcher(regularExpression)
                    : NameMatcher.ANY;
        } catch (Exception exception) {
            throw wrapException(exception);
        }
    }

    protected void delete(File directory, boolean nested) throws Exception {
        File[] files = directory.listFiles();
        for (File file : files) {
            try {
                if (file.isDirectory()) {
                    deleteDirectory(file, nested);
                } else {
                    deleteFile(file);
                }
            } catch (Exception exception) {
                throw wrapException(exception);
            }
        }
    }

    protected void deleteDirectory(File file, boolean nested) throws Exception {
        try {
            if (recursive) {
                delete(file, true);
            }
        } catch (Exception exception) {
            throw wrapException(exception);
        }
        try {
            if (deleteEmptyDirectories && file.listFiles().length == 0) {
                if (!isUserDirectory || nested) {
                    utils.delete(file);
                }
            }
        } catch (Exception exception) {
            throw wrapException(exception);
        }
    }

    protected void deleteFile(File file) throws Exception {
        try {
            if (matcher.matches(file.getName())) {
                overwriteDataOf(file);
                utils.delete(file);
            }
        } catch (Exception exception) {
            throw wrapException(exception);
        }
    }

    private void overwriteDataOf(File file) throws Exception {
        try {
            if (overwriteFileDataPasses > 0) {
                FileUtil.overwriteData(file.toPath(), false,
                        4096,
                        overwriteFileDataPasses,
                        true);
            }
        } catch (Exception exception) {
            throw wrapException(exception);
        }
    }

    protected static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(text(8),
                    new DirectoryField(),
                    true,
                    false),
            new PropertyDescriptor(text(5),
                    new StringField(),
                    false,
                    false),
            new PropertyDescriptor(text(13),
                    new ChoiceField(false,
                            new String[]{
                                    ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                                    ExpressionType.WILDCARD.getName()}),
                    false,
                    false),
            new PropertyDescriptor(text(7),
                    text(9),
                    text(14),
                    new IntegerField(0, 0, 10, 1),
                    false,
                    false,
                    null),
            new PropertyDescriptor(text(10),
                    text(4),
                    new IntegerField(0, 0, 65535, 1),
                    true,
                    false),
            new PropertyDescriptor(text(3),
                    new BooleanField(false),
                    false,
                    false),
            new PropertyDescriptor(text(2),
                    new BooleanField(false),
                    false,
                    false),
            new PropertyDescriptor(text(11),
                    new BooleanField(false),
                    false,
                    false),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    public class Listener implements FileCopyListener {
        @Override
        public void fileCopied(FileCopiedEvent event) {
        }

        @Override
        public void fileRenamed(FileRenamedEvent event) {
        }

        @Override
        public void fileDeleted(FileDeletedEvent event) {
            fileCount++;
        }
    }

    private static Exception wrapException(Exception exception) {
        return exception;
    }

    private static String text(int index) {
        return STRINGS[index];
    }

    // Decodes the string table from two length-prefixed encoded blocks
    private static String[] decodeStrings() {
        String[] strings = new String[15];
        int count = decodeBlock(strings, 0, "", '%', 21);
        decodeBlock(strings, count, "", '\u000e', 78);
        return strings;
    }

    private static int decodeBlock(String[] strings, int count, String block, int firstLength, int key) {
        int length = firstLength;
        int index = 0;
        while (true) {
            strings[count++] = decode(block.substring(index, index + length), key);
            index += length;
            if (index >= block.length()) {
                return count;
            }
            length = block.charAt(index);
            index++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 106;
            case 1:
                return 99;
            case 2:
                return 63;
            case 3:
                return 88;
            case 4:
                return 78;
            case 5:
                return 42;
            default:
                return 117;
        }
    }
}
