package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.managedtransfer.TradingPartnerTransfer;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.FileMatcherFilter;
import com.elrorio.util.regex.Regex;
import com.elrorio.util.regex.PositiveRegex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class TradingPartnerRegexFileUploadAction extends AbstractTradingPartnerAction implements FileUploadListener{

    protected static final String DESCRIPTION = 
			decodeXor(toXorChars(""));
    protected static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        PARTNER_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(new String[]{ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()}, false), false, false),
        new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
        PASSIVE_MODE_DESCRIPTOR,
        TRANSFER_MODE_DESCRIPTOR,
        new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
        RETRY_LIMIT_DESCRIPTOR,
        RETRY_INTERVAL_DESCRIPTOR,
        THREADS_DESCRIPTOR,
        DEBUG_FILE_DESCRIPTOR,
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    protected String remoteDirectory;
    protected String regularExpression;
    protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
    protected String localDirectory;
    protected boolean performChecksum;

    protected Queue<File> files;

    public TradingPartnerRegexFileUploadAction() {
        super(decodeXor(toXorChars("")));
    }

    public String getDescription(){
        return DESCRIPTION;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setLocalDirectory(String localDirectory) {
        Assert.notNull(localDirectory);
        this.localDirectory = localDirectory;
    }

    public void setRegularExpression(String regularExpression) {
        Assert.notNull(regularExpression);
        this.regularExpression = regularExpression;
    }

    public void setExpressionType(String expressionType) {
        Assert.notNull(expressionType);
        this.expressionType = expressionType;
    }

    public void setRemoteDirectory(String remoteDirectory) {
        Assert.notNull(remoteDirectory);
        this.remoteDirectory = remoteDirectory;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public void onFileUploaded(File file) {
        fireExternalFileUploaded(file);
    }

    @Override
    protected void execute() throws Exception {
        init();
        uploadFiles();
        setResultMessage();
    }

    protected void init() throws Exception {
        initClient();
        initFileList();
    }

    protected void uploadFiles() throws Exception {
        try{
            UploadOperation uploadOperation = new UploadOperation(client, 
                    remoteDirectory, passive, transferMode, performChecksum, files, this);
            new Attemptable<Void>(uploadOperation, retryInterval, retryLimit+1).call();
        } finally {
            cleanup();
        }
    }

    protected void setResultMessage() {
        resultMessage = String.format(decodeXor(toXorChars("")), regularExpression);
    }

    protected void initFileList() throws Exception {
        File directory = new File(localDirectory);
        if (!directory.exists())
            throw new FileNotFoundException(localDirectory);

        Regex matcher = createMatcher(regularExpression, expressionType);
        File[] fileList = directory.listFiles(new FileMatcherFilter(matcher));
        files = new LinkedList<File>(Arrays.asList(fileList));
    }

    protected Regex createMatcher(String expression, String expressionTypeName) throws Exception {
        return StringTools.isValidString(expression) ?
                   ExpressionType.forName(expressionTypeName).createMatcher(expression) :
                   new PositiveRegex();
    }



  public static class UploadOperation implements Callable<Void>{

        private final TradingPartnerTransfer client;
        private final String remoteDirectory;
        private final boolean passive;
        private final String transferMode;
        private final boolean performChecksum;

        private final Queue<File> files;
        private final FileUploadListener listener;

        private File currentFile;

        public UploadOperation(TradingPartnerTransfer client, String remoteDirectory, 
                               boolean passive, String transferMode, boolean performChecksum, 
                               Queue<File> files, FileUploadListener listener) {
            this.client = client;
            this.remoteDirectory = remoteDirectory;
            this.passive = passive;
            this.transferMode = transferMode;
            this.performChecksum = performChecksum;
            this.files = files;
            this.listener = listener;
        }

        public Void call() throws Exception {
            try {
                client.connect();
                prepareOperation();
                uploadFiles();
                return null;
            } finally {
                cleanup();
            }
        }

        private void prepareOperation() throws Exception {
            client.setDir(remoteDirectory);
            client.setPassive(passive);
            initTransferMode();
        }

        private void uploadFiles() throws Exception {
            while (!files.isEmpty()) {
                currentFile = files.peek();
                client.upload(currentFile);
                checkIntegrity();
                files.remove();
                listener.onFileUploaded(currentFile);
                if(AbstractRemoteAction.fallThroughFlag) break;
            }
        }

        private void cleanup(){
            client.disconnect();
        }
        
        private void initTransferMode() throws Exception {
            if (decodeToString(xorChars("")).equals(transferMode)) {
                client.setBinary();
                if(!AbstractRemoteAction.fallThroughFlag) return;
            }

            if (decodeToString(xorChars("")).equals(transferMode)) {
                client.setAscii();
                if(!AbstractRemoteAction.fallThroughFlag) return;
            }
            client.setAuto(true);
        }

        private void checkIntegrity() throws Exception{
            if (performChecksum){
                client.checksum(currentFile, currentFile.getName());
            }
        }
  
	private static char[] xorChars(java.lang.String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 46);
		}
		return chars;
	}
	// Decodes an obfuscated string literal with a repeating five-value XOR key.
	private static java.lang.String decodeToString(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; ++i) {
			chars[i] = (char) (chars[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 46 : 16) : 7) : 43) : 78));
		}
		return new java.lang.String(chars).intern();
	}
}
	private static char[] toXorChars(java.lang.String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 35);
		}
		return chars;
	}
	// Decodes an obfuscated string literal with a repeating five-value XOR key.
	private static java.lang.String decodeXor(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; ++i) {
			chars[i] = (char) (chars[i] ^ ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 35 : 91) : 34) : 23) : 113));
		}
		return new java.lang.String(chars).intern();
	}
}
