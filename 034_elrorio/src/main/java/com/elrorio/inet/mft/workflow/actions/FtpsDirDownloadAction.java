package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.ftp3.FtpSession;
import com.elrorio.util.IOTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.reflection.types.PasswordField;

import java.io.File;

public class FtpsDirDownloadAction extends AbstractFtpsAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String localDirectory;
    private String remoteDirectory;
    private boolean performChecksum;
    private int retryLimit;

    private static final String[] MESSAGES;

    static {
        DESCRIPTION = xorToString(toCharBuffer(""));
        MESSAGES = new String[] {
                xorToString(toCharBuffer("")),
                xorToString(toCharBuffer("")) };
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(xorToString(toCharBuffer("")), true),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new IntegerField(21, 1, 65535, 1)),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new PasswordField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new BooleanField(true)),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()),
                new PropertyDescriptor(xorToString(toCharBuffer("")), true),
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


    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return DESCRIPTION;
    }


    public void setLocalDirectory(String dir) {
        this.localDirectory = dir;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }

    public void setPerformChecksum(boolean flag) {
        this.performChecksum = flag;
    }

    public boolean getPerformChecksum() {
        return performChecksum;
    }

    public void setRemoteDirectory(String dir) {
        this.remoteDirectory = dir;
    }

    public String getRemoteDirectory() {
        return remoteDirectory;
    }

    public void setRetryLimit(int i) {
        this.retryLimit = i;
    }

    public int getRetryLimit() {
        return retryLimit;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void execute() throws Exception {
        FtpSession session = createFtps();
        session.setLocalDir(new File(localDirectory));

        for (int i = 0; i <= retryLimit; i++) {
            try {
                session.connect();
                break;
            } catch (Exception e) {
                if (i < retryLimit) {
                    Thread.sleep(retryInterval * 1000);
                } else {
                    session.disconnect();
                    throw e;
                }
            }
        }
        try {
            session.downloadDir(this.remoteDirectory, this.retryLimit, this.retryInterval, this.performChecksum);
            this.resultMessage = new StringBuilder().append(MESSAGES[0]).append(this.remoteDirectory).append(MESSAGES[1]).toString();
        } finally {
            session.disconnect();
            IOTools.close(session.getStream());
        }
    }

    // Decoding helpers for the obfuscated string literals.
    private static char[] toCharBuffer(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x1c;
        }
        return buffer;
    }

    private static String xorToString(char[] obfuscated) {
        for (int i = 0, n = obfuscated.length; i < n; i++) {
            char k;
            switch (i % 5) {
                case 0: k = 74; break;
                case 1: k = 121; break;
                case 2: k = 10; break;
                case 3: k = 40; break;
                default: k = 28; break;
            }
            obfuscated[i] = (char) (obfuscated[i] ^ k);
        }
        return new String(obfuscated).intern();
    }

}
