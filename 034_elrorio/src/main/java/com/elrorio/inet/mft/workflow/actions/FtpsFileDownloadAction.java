package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.ftp3.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsFileDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String remoteFile;
    private String localFile;
    private boolean performChecksum;
    private int retryLimit;

    private static final String[] MESSAGES;

	static {
        DESCRIPTION = xorToString(toCharBuffer(""));
        MESSAGES = new String[] {
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer("")) };
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(xorToString(toCharBuffer("")), true),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new ChoiceField(new String[] {
                        xorToString(toCharBuffer("")),
                        xorToString(toCharBuffer("")),
                        xorToString(toCharBuffer("")) })),
                new PropertyDescriptor(xorToString(toCharBuffer("")), false, new ChoiceField(new String[] {
                        xorToString(toCharBuffer("")),
                        xorToString(toCharBuffer("")),
                        xorToString(toCharBuffer("")) })),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(false)),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, ChoiceField.createRangeChoice(0, 9)),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(60)),
                new PropertyDescriptor(xorToString(toCharBuffer("")), false, new FileField()),
                LOG_ACTION_DESCRIPTOR
        };
    }


    public PropertyDescriptor[] getPropertyDescriptors() {
		return DESCRIPTORS;
	}


	public String getDescription() {
		return DESCRIPTION;
	}


	public String getRemoteFile() {
		return remoteFile;
	}

	public void setRemoteFile(String s) {
		this.remoteFile = s;
	}


	public String getLocalFile() {
		return localFile;
	}

	public void setLocalFile(String s) {
		this.localFile = s;
	}


    public boolean getPerformChecksum() {
		return performChecksum;
	}

	public void setPerformChecksum(boolean flag) {
		this.performChecksum = flag;
	}


    public int getRetryLimit() {
		return retryLimit;
	}

	public void setRetryLimit(int i) {
		this.retryLimit = i;
	}


    @Override
    protected void execute() throws Exception {
		FtpSession session = createFtps();
        try {
			int retry = 0;
			while (retry <= retryLimit) {
				try {
					session.connect();

					setTransferMode(session);

					File destination = new File(localFile);
					session.setLocalDir(destination.getParentFile());

					downloadFile(session, destination, retry);
					checkIntegrity(session, destination);

					resultMessage = MESSAGES[1] + remoteFile + MESSAGES[0];
                    break;
				} catch (Exception e) {
					if (retry == retryLimit) {
						throw e;
                    } else if (retry < retryLimit) {
						try {
							Thread.sleep(retryInterval * 1000);
                        } catch (InterruptedException ignore) {
                        }
					}
				} finally {
                    session.disconnect();
                }
				retry++;
			}
        } finally {
            IOTools.close(session.getStream());
        }
    }


	// Resumes a partial download on retries, falling back to a full download.
	private void downloadFile(FtpSession session, File destination, int retry) throws FtpException {
		if (retry > 0) {
            try {
                session.resumeDownload(remoteFile, destination.length());
            } catch (Exception e1) {
                session.download(destination.getName(), remoteFile);
            }
        } else {
			session.download(destination.getName(), remoteFile);
		}

		fireExternalFileDownloaded(destination.getAbsolutePath(), destination.getName(), destination.length());
	}


	private void checkIntegrity(FtpSession session, File destination) throws FtpException {
		if (performChecksum && session.isFeatureSupported(MESSAGES[2])) {
            session.verifyChecksum(destination, remoteFile);
		}
	}


	// Decoding helpers for the obfuscated string literals.
	private static char[] toCharBuffer(String s)
  {
    char[] buffer = s.toCharArray();
    if (buffer.length < 2)
    {
      buffer[0] ^= 0x30;
    }
    return buffer;
  }
  private static String xorToString(char[] obfuscated)
  {
    for (int i = 0, n = obfuscated.length; i < n; i++)
    {
      char k;
      switch (i % 5)
      {
        case 0:
          k = 67; break;
        case 1:
          k = 66; break;
        case 2:
          k = 114; break;
        case 3:
          k = 97; break;
        default:
          k = 48; break;
      }
      obfuscated[i] = (char) (obfuscated[i] ^ k);
    }
    return new String(obfuscated).intern();
  }
}
