package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftps.Ftps;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsFileDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));
    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(21, 1, 65535, 1)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(30, 1, 7200, 10)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new PasswordField()),
            new PropertyDescriptor(xorToString(toXorChars("")), false),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(true)),
            new PropertyDescriptor(xorToString(toXorChars("")), true),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new ChoiceField(
                    new String[]{
                            xorToString(toXorChars("")),
                            xorToString(toXorChars("")),
                            xorToString(toXorChars("")),
                    })),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new ChoiceField(
                    new String[]{
                            xorToString(toXorChars("")),
                            xorToString(toXorChars("")),
                            xorToString(toXorChars("")),
                    })),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new BooleanField(false)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, ChoiceField.createRangeChoice(0, 9)),
            new PropertyDescriptor(xorToString(toXorChars("")), true, new IntegerField(60)),
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    private String remoteFile;
    private String localFile;
    private boolean performChecksum;
    private int retryLimit;


    public FtpsFileDownloadAction() {
        super(strings[3]);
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

    public void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setPerformChecksum(boolean performChecksum) {
        this.performChecksum = performChecksum;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }


    @Override
    protected void execute() throws Exception {
        Ftps ftps = createFtps();
        try {
            int i = 0;
            while (i <= retryLimit) {
                try {
                    ftps.connect();
                    issuePostLoginCommand(ftps);
                    setupTransferMode(ftps);

                    File file = new File(localFile);
                    ftps.setLocalDir(file.getParentFile());
                    downloadFile(ftps, file, i);
                    checkIntegrity(ftps, file);

                    resultMessage = strings[2] + remoteFile + strings[1];
                    break;
                } catch (Exception e) {
                    if (i != retryLimit) {
                        if (i < retryLimit) {
                            try {
                                Thread.sleep(retryInterval * 1000);
                            } catch (InterruptedException e1) {
                                // ignore
                            }
                        }
                        ++i;
                        if (AbstractRemoteAction.earlyExit) {
                            break;
                        }
                    } else {
                        throw e;
                    }
                } finally {
                    ftps.disconnect();
                }
            }
        } finally {
            IOTools.close(ftps.getDebugStream());
        }
    }

    private void downloadFile(Ftps ftps, File file, int i) throws FtpException {
        if (0<i) {
            try {
                ftps.resumeDownload(remoteFile, file.length());
            } catch (Exception e) {
                ftps.download(file.getName(), remoteFile);
                if (AbstractRemoteAction.earlyExit) {
                    ftps.download(file.getName(), remoteFile);
                }
            }
        } else {
            ftps.download(file.getName(), remoteFile);
        }
        fireExternalFileDownloaded(file.getAbsolutePath(), file.getName(), file.length());
    }

    private void checkIntegrity(Ftps ftps, File file) throws FtpException {
        if (performChecksum && ftps.isFeatureSupported(strings[0])) {
            ftps.checksum(file, remoteFile);
        }
    }


    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (1 < charArray.length) {
        } else {
            charArray[0] ^= 14;
        }

        return charArray;
    }

    private static String xorToString(char[] charArray) {
        int len = charArray.length;
        for (int i = 0; len > i; i++) {
            char chr = charArray[i];
            switch (i % 5) {
                case 0:
                    charArray[i] = (char) (chr ^ 'S');
                    break;
                case 1:
                    charArray[i] = (char) (chr ^ 'y');
                    break;
                case 2:
                    charArray[i] = (char) (chr ^ 'h');
                    break;
                case 3:
                    charArray[i] = (char) (chr ^ '0');
                    break;
                case 4:
                default:
                    charArray[i] = (char) (chr ^ 14);
                    break;
            }
        }
        return new String(charArray).intern();
    }
}
