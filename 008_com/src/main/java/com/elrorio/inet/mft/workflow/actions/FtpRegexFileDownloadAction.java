package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
import com.elrorio.inet.ftp.FtpFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Attemptable;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.regex.ExpressionType;
import com.elrorio.util.regex.Regex;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class FtpRegexFileDownloadAction extends AbstractFtpAction implements FileDownloadListener {

	protected static final String DESCRIPTION;
	protected static final PropertyDescriptor[] DESCRIPTORS;
	
	protected String regularExpression;
	protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
	protected String remoteDirectory;
	protected String localDirectory;
	protected boolean performChecksum;
	
	protected Regex matcher;
	protected Queue<FtpFile> files;
	private static final String[] strings;
	
	public FtpRegexFileDownloadAction() {
		super(strings[1]);
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}

	public String getDescription() {
        return DESCRIPTION;
    }
	
	public void setRegularExpression(String regularExpression) {
		this.regularExpression = regularExpression;
	}
	
	public void setExpressionType(String expressionType) {
		Assert.notNull(expressionType);
		
		this.expressionType = expressionType;
	}

	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}
	
	public void setLocalDirectory(String localDirectory) {
		this.localDirectory = localDirectory;
	}
	
	public void setPerformChecksum(boolean performChecksum) {
		this.performChecksum = performChecksum;
	}
	
	  public void onFileDownloaded(File file)
	  {
	    fireExternalFileDownloaded(file);
	  }
	
	@Override
	protected void execute() throws Exception {
		init();
		downloadFiles();
		setResultMessage();
	}

	protected void init() throws Exception {
		initClient();
		initMatcher();
	}

	protected void downloadFiles() throws Exception {
		try {
			connect();
			initFileList();
			DownloadOperation operation = new DownloadOperation(client, postLoginCommand, remoteDirectory, new File(localDirectory), passive, 
															 transferMode, performChecksum, files, this);
			// one initial attempt plus the configured number of retries
			new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();
		} finally {
			cleanup();
		}
	}
	
	protected void setResultMessage() {
        resultMessage = String.format(strings[0], regularExpression);
	}
	
	protected void initMatcher() throws Exception {
		matcher = ExpressionType.WILDCARD.getName().equals(expressionType) ? ExpressionType.WILDCARD.createMatcher(regularExpression) : 
																			 ExpressionType.JAVA_REGULAR_EXPRESSION.createMatcher(regularExpression);
	}
	
	protected void initFileList() throws Exception {
		client.setDir(remoteDirectory);
		client.setPassive(passive);
		
		files = new LinkedList<FtpFile>();
		Enumeration<FtpFile> en = (Enumeration<FtpFile>)client.getDirListing();
		
		while (en.hasMoreElements()) {
			FtpFile file = en.nextElement();
			if (matcher.matches(file.getFilename()) && !file.isDirectory()) {
				files.offer(file);
			}
		}
	}

	public static class DownloadOperation implements Callable<Void> {
		
		private final Ftp client;
		private final String postLoginCommand;
		private final String remoteDirectory;
		private final File localDirectory;
		private final boolean passive;
		private final String transferMode;
		private final boolean performChecksum;
		private final Queue<FtpFile> files;
		private final FileDownloadListener listener;
		
		private FtpFile currentFile;
		private File localFile;
		private static final String[] strings =
                {
                decodeString(toKeyChars("")),
                decodeString(toKeyChars("")),
                decodeString(toKeyChars(""))
                };

		public DownloadOperation(Ftp client, String postLoginCommand, String remoteDirectory, 
								 File localDirectory, boolean passive, String transferMode, boolean performChecksum, Queue<FtpFile> files, FileDownloadListener listener) {
			this.client = client;
			this.postLoginCommand = postLoginCommand;
			this.remoteDirectory = remoteDirectory;
			this.localDirectory = localDirectory;
			this.passive = passive;
			this.transferMode = transferMode;
			this.performChecksum = performChecksum;
			this.files = files;
			this.listener = listener;
		}

		public Void call() throws Exception {
			try {
				connect();
				prepareOperation();
				downloadFiles();
			} finally {
				cleanup();
			}
			return null;
		}

		private void connect() throws Exception {
			if (!client.isConnected()) {
				client.connect();
				issuePostLoginCommand();
			}
		}
		
		private void issuePostLoginCommand() throws Exception {
			if (StringTools.isValidString(postLoginCommand)) {
				client.issueCommand(postLoginCommand);
			}
		}
		
		private void prepareOperation() throws Exception {
			client.setLocalDir(localDirectory);
			client.setDir(remoteDirectory);
			client.setPassive(passive);
			
			initTransferMode();
		}
		
		private void initTransferMode() throws Exception {
            if (strings[0].equals(transferMode)) {
                client.setBinary();
            } else if (strings[1].equals(transferMode)) {
            	client.setAscii();
            } else {
            	client.setAuto(true);
            }
		}
		
		private void downloadFiles() throws Exception {
			// a file leaves the queue only once it is downloaded, so a retry resumes with it
			while (!files.isEmpty()) {
				currentFile = files.peek();
				downloadCurrentFile();
				checkIntegrity();
				files.remove();
				listener.onFileDownloaded(localFile);
			}
		}
		
		private void cleanup() {
			client.disconnect();
		}

		private void downloadCurrentFile() throws Exception {
			String filename = currentFile.getFilename();
			checkLocalTarget(filename);
			localFile = client.download(filename, filename);
		}

		private void checkLocalTarget(String filename) throws IOException {
			File base = localDirectory.getCanonicalFile();
			File target = new File(base, filename).getCanonicalFile();
			String basePath = base.getPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!target.getPath().startsWith(prefix)) {
				throw new IOException(filename);
			}
		}
		
		private void checkIntegrity() throws Exception {
			if (performChecksum && client.isFeatureSupported(strings[2])) {
				client.checksum(localFile, currentFile.getFilename());
			}
		}
		static private char[] toKeyChars(String src)
        {
            char[] chars = src.toCharArray();
            if (chars.length < 2)
                chars[0] ^= 120;
            return chars;
        }
         // decodes an encoded string constant in place
         static private String decodeString(char[] src)
        {
            for (int i=0, l=src.length; i<l; i++)
            {
                src[i] ^= new int[]
                {
                    37, 22, 82, 117, 120
                }[i % 5];
            }
            return new String(src).intern();
        }
	}
    private static char[] toXorChars(String src)
    {
        char[] chars = src.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 88;
        return chars;
    }
     // decodes an encoded string constant in place
     static private String decodeXor(char[] src)
    {
        for (int i=0, l=src.length; i<l; i++)
        {
            src[i] ^= new int[]
            {
                58, 94, 42, 85, 88
            }[i % 5];
        }
        return new String(src).intern();
    }

    static
    {
        DESCRIPTION = decodeXor(toXorChars(""));
        String[] values =
                {
                decodeXor(toXorChars("")),
                decodeXor(toXorChars(""))
                };
        strings = values;
        DESCRIPTORS = new PropertyDescriptor[] {
            HOSTNAME_DESCRIPTOR,
            PORT_DESCRIPTOR,
            TIMEOUT_DESCRIPTOR,
            USERNAME_DESCRIPTOR,
            PASSWORD_DESCRIPTOR,
            POSTLOGIN_COMMAND_DESCRIPTOR,
            PASSIVE_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(new String[] {
                        ExpressionType.JAVA_REGULAR_EXPRESSION.getName(),
                        ExpressionType.WILDCARD.getName()
                    }, false), false, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
            new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
            TRANSFER_MODE_DESCRIPTOR,
            new PropertyDescriptor(decodeXor(toXorChars("")), new BooleanField(false), false, false),
            RETRY_LIMIT_DESCRIPTOR,
            RETRY_INTERVAL_DESCRIPTOR,
            THREADS_DESCRIPTOR,
            DEBUG_FILE_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }
}
