package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileCopiedEvent;
import com.elrorio.file.FileDeletedEvent;
import com.elrorio.file.FileOperationListener;
import com.elrorio.file.FileOperations;
import com.elrorio.file.FileRenamedEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.DebugFlags;
import com.elrorio.util.FileUtils;
import com.elrorio.util.TextUtil;
import com.elrorio.util.StringPredicate;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

/**
 * Deletes the files in the specified directory whose names match the configured expression
 * and, optionally, that are older than the configured age.
 */
public class DeleteFilesAction extends AbstractAction {
    /** Description */
    protected static final String DESCRIPTION;

    /** Property descriptors */
    protected static final PropertyDescriptor DESCRIPTORS[];

    /** Directory */
    protected String directory;

    /** Regular expression */
    protected String regularExpression;

    /** Wildcard or regular expression */
    protected String expressionType = DebugFlags.JAVA_REGULAR_EXPRESSION.getName();

    /** Overwrite file data passes */
    protected int overwriteFileDataPasses;

    /** Delete empty directories */
    protected boolean deleteEmptyDirectories;

    /** Recursive */
    protected boolean recursive;

    /** Delete files older than */
    protected int deleteFilesOlderThan;

    /** User directory */
    protected boolean isUserDirectory;

    /** Target directory */
    protected File targetDirectory;

    /** File count */
    protected int fileCount;

    /** File operations */
    protected FileOperations utils;

    /** String matcher */
    protected StringPredicate matcher;

    /** Decoded strings */
    private static final String[] strings;

    static {
        String[] decoded = new String[18];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\t';
        int key = 114;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            // each character is XORed with the block key and a repeating 7-entry mask
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 87;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0016';
            offset = -1;
            key = 97;
            lastBlock = true;
        }

        strings = decoded;
        DESCRIPTION = strings[8];
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[0], new DirectoryField(), true,
                        false, strings[9]),
                new PropertyDescriptor(strings[10], new StringField(), false, false,
                        strings[12]),
                new PropertyDescriptor(strings[4],
                 new ChoiceField(false, new String[]{
                         DebugFlags.JAVA_REGULAR_EXPRESSION.getName(),
                         DebugFlags.WILDCARD.getName()}),
                        false, false, strings[12]),
                new PropertyDescriptor(strings[3], strings[14], strings[6],
                 new IntegerField(0, 0, 10, 1), false, false, strings[12]),
                new PropertyDescriptor(strings[17], strings[15],
                        new IntegerField(0, 0, 65535, 1), true, false, strings[12]),
                new PropertyDescriptor(strings[16], new BooleanField(false), false,
                        false,
                        strings[12]),
                new PropertyDescriptor(strings[5], new BooleanField(false), false,
                        false,
                        strings[12]),
                new PropertyDescriptor(strings[1], new BooleanField(false), false,
                        false,
                        strings[12]),
                ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }

    /** Constructs object */
    public DeleteFilesAction() {
        super(strings[7]);
    }

    @Override
    public String getGroup() {
        return strings[11];
    }

    @Override
    public String getDescription() {
        return strings[2];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * Directory
     *
     * @param directory directory
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    /**
     * Regular expression
     *
     * @param regularExpression regular expression
     */
    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    /**
     * Expression type
     *
     * @param expressionType wildcard or regular expression
     */
    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    public void setOverwriteFileDataPasses(int overwriteFileDataPasses) {
        this.overwriteFileDataPasses = overwriteFileDataPasses;
    }

    /**
     * Recursive
     *
     * @param recursive indicates whether to perform recursive delete
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    /**
     * Delete empty directories
     *
     * @param deleteEmptyDirectories indicates whether to delete empty directories
     */
    public void setDeleteEmptyDirectories(boolean deleteEmptyDirectories) {
        this.deleteEmptyDirectories = deleteEmptyDirectories;
    }

    /**
     * Delete files older than
     *
     * @param deleteFilesOlderThan age limit; 0 disables the age check
     */
    public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
        this.deleteFilesOlderThan = deleteFilesOlderThan;
    }

    /**
     * Is user directory
     *
     * @param isUserDirectory indicates whether the directory is a user directory
     */
    public void setIsUserDirectory(boolean isUserDirectory) {
        this.isUserDirectory = isUserDirectory;
    }

    /**
     * Executes action
     *
     * @throws Exception if there is an error during execution
     */
    @Override
    protected void execute() throws Exception {
        init();
        deleteFiles();
        setResultMessage();
    }

    /**
     * Initializes action
     *
     * @throws Exception if there is an error initializing the action
     */
    protected void init() throws Exception {
        targetDirectory = new File(directory);
        fileCount = 0;
        initUtils();
        initMatcher();
    }

    /**
     * Deletes files
     *
     * @throws Exception if there is an error deleting the files
     */
    protected void deleteFiles() throws Exception {
        delete(targetDirectory, false);
    }

    /**
     * Sets result message
     */
    protected void setResultMessage() {
        resultMessage =
                String.format(strings[13], fileCount, targetDirectory.getAbsolutePath());
    }

    /**
     * Initializes file operations
     */
    protected void initUtils() {
        utils = new FileOperations();
        if (deleteFilesOlderThan > 0) {
            utils.setOlderThan(deleteFilesOlderThan);
            utils.setAgeCheck(true);
        }
        utils.addListener(new Listener());
    }

    /**
     * Initializes matcher
     *
     * @throws Exception if there is an error initializing the matcher
     */
    protected void initMatcher() throws Exception {
        try {
            matcher = TextUtil.isNotBlank(regularExpression)
                    ? DebugFlags.forName(expressionType).createMatcher(regularExpression)
                    : StringPredicate.ACCEPT_ALL;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Deletes the matching files in a directory
     *
     * @param directory directory
     * @param isNotTopLevel indicates whether directory is not top level
     * @throws Exception if there is an error deleting the files
     */
    protected void delete(File directory, boolean isNotTopLevel) throws Exception {
        File files[] = directory.listFiles();
        for (File file : files) {
            try {
                if (file.isDirectory()) {
                    deleteDirectory(file, isNotTopLevel);
                } else {
                    deleteFile(file);
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
    }

    /**
     * Deletes directory
     *
     * @param directory directory
     * @param isNotTopLevel indicates whether directory is not top level
     * @throws Exception if there is an error deleting the directory
     */
    protected void deleteDirectory(File directory, boolean isNotTopLevel)
            throws Exception {
        try {
            if (recursive) {
                delete(directory, true);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }

        if (!deleteEmptyDirectories) {
            return;
        }

        try {
            if (directory.listFiles().length == 0) {
                try {
                    if (isUserDirectory && !isNotTopLevel) {
                        return;
                    }
                    utils.delete(directory);
                } catch (Exception e) {
                    throw wrapException(e);
                }
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    /**
     * Deletes file
     *
     * @param file file
     * @throws Exception if there is an error deleting the file
     */
    protected void deleteFile(File file) throws Exception {
        try {
            if (matcher.test(file.getName())) {
                overwriteDataOf(file);
                utils.delete(file);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void overwriteDataOf(File file) throws Exception {
        try {
            if (overwriteFileDataPasses > 0) {
                FileUtils.overwrite(
                 file.toPath(), false, 4096, overwriteFileDataPasses, true);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * Listener
     */
    public class Listener implements FileOperationListener {
        /** {@inheritDoc} */
        @Override
        public void fileDeleted(FileDeletedEvent evt) {
            ++fileCount;
        }

        /** {@inheritDoc} */
        @Override
        public void fileCopied(FileCopiedEvent evt) {}

        /** {@inheritDoc} */
        @Override
        public void fileRenamed(FileRenamedEvent evt) {}
    }
}
