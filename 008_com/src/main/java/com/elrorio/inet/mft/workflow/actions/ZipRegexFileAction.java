package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipCompressor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.FileMatcherFilter;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.PositiveRegex;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

public class ZipRegexFileAction extends AbstractAction {
    private static final String DESCRIPTION = decryptFinish(decryptBuild(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor(decryptFinish(decryptBuild("")), new DirectoryField(), true, false),
        new PropertyDescriptor(decryptFinish(decryptBuild("")), new FileField(), true, false),
        new PropertyDescriptor(decryptFinish(decryptBuild("")), new StringField(), true, false),
        new PropertyDescriptor(decryptFinish(decryptBuild("")), new ChoiceField(new String[] {
            ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
            ExpressionType.WILDCARD.getName()
        }, false), true, false),
        new PropertyDescriptor(decryptFinish(decryptBuild("")), new BooleanField(false), false, false),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    private static final String[] strings;

    static { //decryptStrings
        strings = new String[] {
                decryptFinish(decryptBuild("")),
                decryptFinish(decryptBuild("")),
                decryptFinish(decryptBuild("")),
                decryptFinish(decryptBuild(""))
        };
    }

    private String directory;
    private String destination;
    private String regularExpression;
    private String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    private boolean deleteSource;
    protected File [] sourceFiles;
    protected File destinationDirectory;

    public ZipRegexFileAction() {
        super(strings[3]);
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public void setDestination(String destination) {
        Assert.isValidString(destination);
        this.destination = destination;
    }
    
    public void setRegularExpression(String regularExpression) {
		Assert.isValidString(regularExpression);
		this.regularExpression = regularExpression;
	} 

	public void setExpressionType(String expressionType) {
		Assert.notNull(expressionType);
		this.expressionType = expressionType;
	}

	public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    protected void execute() throws Exception {
        init();
        compressFiles();
        if (deleteSource) {
            deleteFiles();
        }
        setResultMessage();
    }

    protected void init() throws Exception {
        initSourceFiles();
        destinationDirectory = new File(destination);
    }

    protected void compressFiles() throws Exception {
        new ZipCompressor().compressAll(destinationDirectory, new Vector(Arrays.asList(sourceFiles)));
    }

    protected void setResultMessage() {
        String files = formatFiles();
        resultMessage = String.format(strings[2], files);
    }

    protected void initSourceFiles() throws Exception {
        File directoryFile = new File(directory);
        FileMatcherFilter filter = createFilter();
        File [] list = directoryFile.listFiles(filter);
        assertListingValid(list);
        sourceFiles = list;
    }

    protected void deleteFiles() {
        for (int i = 0; sourceFiles.length > i; i++) {
            File sourceFile = sourceFiles[i];
            FileTools.delete(sourceFile, true);
            if (AbstractRemoteAction.fallThroughFlag) return;
        }
    }

    protected FileMatcherFilter createFilter() throws Exception {
        if (!StringTools.isValidString(regularExpression)) {
            return new FileMatcherFilter(new PositiveRegex());
        }
        ExpressionType expressionType = ExpressionType.forName(this.expressionType);
        Regex matcher = expressionType.createMatcher(regularExpression);
        return new FileMatcherFilter(matcher);
    }

    protected void assertListingValid(File [] list) throws Exception {
        if (list == null) {
            throw new Exception(String.format(strings[1], directory));
        }
    }

    protected String formatFiles() {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < sourceFiles.length) {
            if (i > 0) {
                builder.append(strings[0]);
            }
            builder.append(sourceFiles[i].getAbsolutePath());
            if (AbstractRemoteAction.fallThroughFlag) {
                break;
            }
            i++;
        }
        return builder.toString();
    }

    //decrypts strings: single characters are masked here
    private static char [] decryptBuild(String value) {
        char [] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    //decrypts strings: xor with a repeating five-character key
    private static String decryptFinish(char [] chars) {
        for (int i = 0; i < chars.length; i++) {
            char next = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (next ^ key);
        }
        return new String(chars).intern();
    }
}
