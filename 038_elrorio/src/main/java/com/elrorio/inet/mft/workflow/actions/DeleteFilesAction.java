package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.monitor.AppUtils;
import com.elrorio.monitor.FileCopiedEvent;
import com.elrorio.monitor.FileDeletedEvent;
import com.elrorio.monitor.FileEventListener;
import com.elrorio.monitor.FileRenamedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.ExpressionType;
import com.elrorio.util.FileMatcher;
import com.elrorio.util.StringUtil;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

public class DeleteFilesAction
extends AbstractAction {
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
    protected AppUtils utils;
    protected FileMatcher matcher;
    private static final String[] strings;

    public DeleteFilesAction() {
        super(strings[11]);
    }

    @Override
    public String getDescription() {
        return strings[2];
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
        this.init();
        this.deleteFiles();
        this.setResultMessage();
    }

    protected void init() throws Exception {
        this.targetDirectory = new File(this.directory);
        this.fileCount = 0;
        this.initUtils();
        this.initMatcher();
    }

    protected void deleteFiles() throws Exception {
        this.delete(this.targetDirectory, false);
    }

    protected void setResultMessage() {
        this.resultMessage = String.format(strings[9], new Object[]{this.fileCount, this.targetDirectory.getAbsolutePath()});
    }

    protected void initUtils() {
        this.utils = new AppUtils();
        if (this.deleteFilesOlderThan > 0) {
            this.utils.setDeleteOlderThan(this.deleteFilesOlderThan);
            this.utils.setUseLastModified(true);
        }
        this.utils.addFileListener(this.new Listener());
    }

    protected void initMatcher() throws Exception {
        this.matcher = StringUtil.isNotBlank(this.regularExpression) ? ExpressionType.forName(this.expressionType).createMatcher(this.regularExpression) : FileMatcher.ACCEPT_ALL;
    }

    protected void delete(File folder, boolean recursed) throws Exception {
        for (File child : folder.listFiles()) {
            if (child.isDirectory()) {
                this.deleteDirectory(child, recursed);
                continue;
            }
            this.deleteFile(child);
        }
    }

    protected void deleteDirectory(File folder, boolean recursed) throws Exception {
        if (this.recursive) {
            this.delete(folder, true);
        }
        if (!this.deleteEmptyDirectories || folder.listFiles().length > 0 || this.isUserDirectory && !recursed) {
            return;
        }
        this.utils.removeFile(folder);
    }

    protected void deleteFile(File file) throws Exception {
        if (this.matcher.matches(file.getName())) {
            this.utils.removeFile(file);
        }
    }

    static {
        // Decodes the string table from two length-prefixed encoded blocks
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int partLength = 22;
        int offset = -1;
        int key = 61;
        boolean secondBlock = false;
        while (true) {
            offset++;
            String part = encoded.substring(offset, offset + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 68;
                        break;
                    }
                    case 1: {
                        mask = 54;
                        break;
                    }
                    case 2: {
                        mask = 82;
                        break;
                    }
                    case 3: {
                        mask = 94;
                        break;
                    }
                    case 4: {
                        mask = 39;
                        break;
                    }
                    case 5: {
                        mask = 111;
                        break;
                    }
                    default: {
                        mask = 20;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            partLength = 9;
            offset = -1;
            key = 77;
            secondBlock = true;
        }
        strings = decoded;
        DESCRIPTION = DeleteFilesAction.strings[8];
        DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(DeleteFilesAction.strings[10], new DirectoryField(), true, false), new PropertyDescriptor(DeleteFilesAction.strings[1], new StringField(), false, false), new PropertyDescriptor(DeleteFilesAction.strings[5], new ChoiceField(false, new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}), false, false), new PropertyDescriptor(DeleteFilesAction.strings[3], DeleteFilesAction.strings[7], new IntegerField(0, 0, 65535, 1), true, false), new PropertyDescriptor(DeleteFilesAction.strings[0], new BooleanField(false), false, false), new PropertyDescriptor(DeleteFilesAction.strings[4], new BooleanField(false), false, false), new PropertyDescriptor(DeleteFilesAction.strings[6], new BooleanField(false), false, false), AbstractAction.ACTION_PRIORITY_DESCRIPTOR, AbstractAction.TRIGGER_ERROR_MESSAGE_DESCRIPTOR, AbstractAction.LOG_ACTION_DESCRIPTOR};
    }

    public class Listener
    implements FileEventListener {
        @Override
        public void fileCopied(FileCopiedEvent event) {
        }

        @Override
        public void fileDeleted(FileDeletedEvent event) {
            ++DeleteFilesAction.this.fileCount;
        }

        @Override
        public void fileRenamed(FileRenamedEvent event) {
        }
    }

}
