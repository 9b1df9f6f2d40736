/*
 * Builds an SFTP transfer from a site profile in a fixed sequence. It first makes SSH parameters
 * (host, port, credentials, an optional private key, a host-key verifier, a reading timeout), then
 * an SFTP configuration from the default SSH client settings. Both go into an FtpTransfer2, which
 * is then named, given the same verifier and sized. Each step is a protected method, so a subclass
 * can replace any one step without changing the order. A static string, settable from outside, and
 * the decoded transfer name are set up when the class loads.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer2;
import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.File;

public class SftpTransferFactory2 implements TransferFactory {

    @Override
    public FileTransfer create(SiteProfile profile) {
        SshParameters parameters = createSshParameters(profile);
        SftpConfiguration configuration = createConfiguration(parameters, profile);
        FtpTransfer2 transfer = new FtpTransfer2(parameters, configuration);
        transfer.setName(transferName);
        // The verifier handed to the transfer is the one createSshParameters stored in the
        // parameters. Overriding createHostKeyVerifier therefore changes both places at once.
        transfer.setHostKeyVerifier(parameters.getHostKeyVerifier());
        // configureTransfer runs last, so a subclass override sees a transfer that already has its
        // name and verifier.
        configureTransfer(transfer);
        return transfer;
    }

    protected SshParameters createSshParameters(SiteProfile profile) {
        SshParameters parameters = new SshParameters(profile.getHost(), profile.getPort(), profile.getUsername(), profile.getPassword());
        // The private key file is taken from the profile's local dir only when isVerifyHost is
        // true and that path is non-null. Otherwise the parameters carry just the username and
        // password.
        if (profile.isVerifyHost() && profile.getLocalDir() != null) {
            parameters.setPrivateKey(new File(profile.getLocalDir()), profile.getPrivateKeyPassword());
        }
        parameters.setHostKeyVerifier(createHostKeyVerifier(profile));
        // A reading timeout of 0L is passed unconditionally. A subclass that needs another value
        // must override this method.
        parameters.setReadingTimeout(0L);
        return parameters;
    }

    protected HostKeyVerificationService createHostKeyVerifier(SiteProfile profile) {
        // The default implementation returns the shared NULL constant for every profile.
        // Subclasses override this hook to supply a real verifier.
        return HostKeyVerificationService.NULL;
    }

    protected SftpConfiguration createConfiguration(SshParameters parameters, SiteProfile profile) {
        // Only the keep-alive flag comes from the profile. Every other SSH setting comes from the
        // default client configuration, and the parameters argument is not consulted here.
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), profile.isKeepAlive());
    }

    protected void configureTransfer(FtpTransfer2 transfer) {
        // 128 * 1024 = 131072.
        transfer.setBufferSize(128 * 1024);
    }

    /**
     * sharedValue is static, so one value is shared by every caller of this class. Each set
     * replaces the previous value.
     */
    public static void setSharedValue(String value) {
        sharedValue = value;
    }

    public static String getSharedValue() {
        return sharedValue;
    }

    // -------------- strings -----------------
    private static String sharedValue;
    private static final String transferName;

    static {
        // This runs during class initialization, which finishes before any outside call to
        // setSharedValue can run. It therefore never overwrites a value that callers set.
        setSharedValue("");
        final char[] chars = "".toCharArray();
        if (chars.length < 2) chars[0] ^= 0x7B;
        final String decodedString = decode(48, chars);
        transferName = decodedString.intern();
    }

    // XORs each char with the seed and a key cycling over seven values
    private static String decode(int i, char[] chars) {
        String result = new String(chars);
        final StringBuffer temp = new StringBuffer(result);
        int j = 0;
        while (j < temp.length()) {
            char c = temp.charAt(j);
            int key = 0;
            switch (j % 7) {
                case 0:
                    key = 115;
                    break;
                case 6:
                    key = 123;
                    break;
                case 2:
                    key = 99;
                    break;
                case 4:
                    key = 90;
                    break;
                case 1:
                    key = 124;
                    break;
                case 5:
                    key = 31;
                    break;
                case 3:
                    key = 71;
                    break;
            }
            // The result is XORed with the seed and the key for position j mod 7. A second pass
            // with the same seed gives back the input.
            temp.setCharAt(j++, (char) (c ^ (i ^ key)));
        }
        result = temp.toString();
        return result.intern();
    }
}
