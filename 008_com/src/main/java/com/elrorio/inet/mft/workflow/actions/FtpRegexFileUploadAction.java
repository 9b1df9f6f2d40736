package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.Ftp;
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

public class FtpRegexFileUploadAction extends AbstractFtpAction implements FileUploadListener {
	
	protected static final String DESCRIPTION;
	protected static final PropertyDescriptor[] DESCRIPTORS;
	
	protected String regularExpression;
	protected String expressionType = ExpressionType.JAVA_REGULAR_EXPRESSION.getName();
	protected String localDirectory;
	protected String remoteDirectory;
	protected boolean performChecksum;
	
	protected Queue<File> files;
	private static final String[] strings;

	public FtpRegexFileUploadAction() {
		super(strings[0]);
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

	public void setLocalDirectory(String localDirectory) {
		this.localDirectory = localDirectory;
	}
	
	public void setRemoteDirectory(String remoteDirectory) {
		this.remoteDirectory = remoteDirectory;
	}
	
	public void setPerformChecksum(boolean performChecksum) {
		this.performChecksum = performChecksum;
	}
	
	  public void onFileUploaded(File file)
	  {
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
		try {
			UploadOperation operation = new UploadOperation(client, postLoginCommand, remoteDirectory, passive, 
														   transferMode, performChecksum, files, this);
			
			// one initial attempt plus the configured number of retries
			new Attemptable<Void>(operation, retryInterval, retryLimit + 1).call();
		} finally {
			cleanup();
		}
	}
	
	protected void setResultMessage() {
        resultMessage = String.format(strings[1], regularExpression);
	}

	protected void initFileList() throws Exception {
		File ld = new File(localDirectory);
		
		if (!ld.exists()) {
			throw new FileNotFoundException(localDirectory);
		}
		
		Regex matcher = createMatcher(regularExpression, expressionType);
		File[] fs = ld.listFiles(new FileMatcherFilter(matcher));
		files = new LinkedList<File>(Arrays.asList(fs));
	}

	@Override
	protected Regex createMatcher(String regularExpression, String expressionType) throws Exception {
		// without an expression every file matches
		return StringTools.isValidString(regularExpression) ? ExpressionType.forName(expressionType).createMatcher(regularExpression) : new PositiveRegex(); 
	}
	
	public static class UploadOperation implements Callable<Void> {
		
		private final Ftp client;
		private final String postLoginCommand;
		private final String remoteDirectory;
		private final boolean passive;
		private final String transferMode;
		private final boolean performChecksum;
		private final Queue<File> files;
		private final FileUploadListener listener;
		
		private File currentFile;
		private static final String[] strings = {
                decodeString(toKeyChars("")), 
                decodeString(toKeyChars("")), 
                decodeString(toKeyChars(""))};

		public UploadOperation(Ftp client, String postLoginCommand, String remoteDirectory, boolean passive, 
				String transferMode, boolean performChecksum, Queue<File> files, FileUploadListener listener) {
			this.client = client;
			this.postLoginCommand = postLoginCommand;
			this.remoteDirectory = remoteDirectory;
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
				uploadFiles();
			} finally {
				cleanup();
			}
			return null;
		}

		private void connect() throws Exception {
			client.connect();
			issuePostLoginCommand();
		}
		
		private void issuePostLoginCommand() throws Exception {
			if (StringTools.isValidString(postLoginCommand)) {
				client.issueCommand(postLoginCommand);
			}
		}
		
		private void prepareOperation() throws Exception {
			client.setDir(remoteDirectory);
			client.setPassive(passive);
			
			initTransferMode();
		}
		
		private void uploadFiles() throws Exception {
			// a file leaves the queue only once it is uploaded, so a retry resumes with it
			while (!files.isEmpty()) {
				currentFile = files.peek();
				client.upload(currentFile);
				checkIntegrity();
				files.remove();
				listener.onFileUploaded(currentFile);
			}
		}
		
		private void cleanup() {
			client.disconnect();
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
		
		private void checkIntegrity() throws Exception {
			if (performChecksum && client.isFeatureSupported(strings[2])) {
				client.checksum(currentFile, currentFile.getName());
			}
		}
		static private char[] toKeyChars(String src)
        {
            char[] chars = src.toCharArray();
            if (chars.length < 2)
                chars[0] ^= 9;
            return chars;
        }
         // decodes an encoded string constant in place
         static private String decodeString(char[] src)
        {
            for (int i=0, l=src.length; i<l; i++)
            {
                src[i] ^= new int[]
                {
                    79, 117, 92, 43, 9
                }[i % 5];
            }
            return new String(src).intern();
        }
	}
	
	  private static char[] toXorChars(String src)
      {
          char[] chars = src.toCharArray();
          if (chars.length < 2)
              chars[0] ^= 67;
          return chars;
      }
       // decodes an encoded string constant in place
       static private String decodeXor(char[] src)
      {
          for (int i=0, l=src.length; i<l; i++)
          {
              src[i] ^= new int[]
              {
                  126, 124, 52, 60, 67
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
                          ExpressionType.JAVA_REGULAR_EXPRESSION.getName(), ExpressionType.WILDCARD.getName()
                      }, false), false, false),
              new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
              new PropertyDescriptor(decodeXor(toXorChars("")), new StringField(), true, false),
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
