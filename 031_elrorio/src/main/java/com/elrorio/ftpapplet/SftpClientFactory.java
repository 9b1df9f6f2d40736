/*
 * Builds an SFTP transfer object from a ConnectionConfig in a fixed order. SSH parameters come
 * first, then the SFTP configuration, then the transfer itself. The transfer receives the mode
 * constant and the parameters' host-key verifier, and configureClient runs last. Each step is a
 * protected method, so a subclass can replace the verifier, the configuration or the client
 * settings without changing createTransfer.
 */
package com.elrorio.ftpapplet;

import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.SshConfiguration;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.File;

public class SftpClientFactory implements ClientFactory {

    private static final String transferMode = xorDecodeToString(toCharArrayMasked(""));

    public static int state;

    @Override
    public com.elrorio.filetransfer.qc createTransfer(ConnectionConfig pConfig) {
        SshParameters tParams = createSshParameters(pConfig);
        SftpConfiguration tConfig = createSftpConfiguration(tParams, pConfig);
        com.elrorio.filetransfer.pb tTransfer = new com.elrorio.filetransfer.pb(tParams, tConfig);
        tTransfer.e(transferMode);
        // The verifier is read back from tParams, so the transfer gets whatever
        // createHostKeyVerifier returned.
        tTransfer.a(tParams.getHostKeyVerifier());
        configureClient(tTransfer);
        return tTransfer;
    }

    protected SshParameters createSshParameters(ConnectionConfig pConfig) {
        SshParameters tParams = new SshParameters(pConfig.getUsername(), pConfig.getPort(), pConfig.getHostname(),
                                                  pConfig.getPassword());
        // Key authentication needs both the flag and a non-null path; otherwise only the password
        // given to the constructor is used.
        if (pConfig.isKeyAuthEnabled() && pConfig.getKeyFilePath() != null) {
            tParams.setPrivateKey(new File(pConfig.getKeyFilePath()), pConfig.getKeyPassphrase());
        }
        tParams.setHostKeyVerifier(createHostKeyVerifier(pConfig));
        tParams.setReadingTimeout(0L);
        return tParams;
    }

    protected HostKeyVerificationService createHostKeyVerifier(ConnectionConfig pConfig) {
        // The default returns the library's NULL verifier constant; a subclass overrides this to
        // supply another verifier.
        return HostKeyVerificationService.NULL;
    }

    protected SftpConfiguration createSftpConfiguration(SshParameters pParams, ConnectionConfig pConfig) {
        // Combines the library's default SSH client settings with the per-connection SFTP options;
        // this default does not use pParams.
        return new SftpConfiguration(SshConfiguration.defaultClientConfiguration(), pConfig.getSftpOptions());
    }

    protected void configureClient(com.elrorio.filetransfer.pb pTransfer) {
        pTransfer.b(131072);
    }

    private static char[] toCharArrayMasked(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char mask = 0x24;
            chars[0] ^= mask;
        }
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    private static String xorDecodeToString(char[] chars) {
        int len;
        int i = 0;

        char[] toDecode = chars;
        len = toDecode.length;
        for (; i < len; i++) {
            int k = i % 5;
            int key;
            switch (k) {
                case 0: key = 0x0F; break;
                case 1: key = 0x7E; break;
                case 2: key = 0x68; break;
                case 3: key = 0x2D; break;
                default: key = 0x24; break;
            }
            toDecode[i] = (char) (toDecode[i] ^ key);
        }
        return new String(toDecode).intern();
    }
}
