package com.elrorio.inet.transfer2;

import com.elrorio.fs.CertificateVerifier;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.net.Endpoint;

import javax.net.ssl.SSLContext;

class TlsSessionFactory extends AbstractSessionVerifier {

    private static final String label;

    private TlsSessionFactory() {
        super(null);
    }

    /**
     * Authenticates user in the context of given command/reply Session
     *
     * @param session command/reply Session (control connection)
     * @param host    FTP server
     * @param login   username
     * @param pass    password
     * @throws FtpException if the server reply is negative
     */
    @Override
    public void verify(ControlSession session, String host, String login, String pass) throws FtpException {
        Reply reply = session.getReply();
        if (FtpSession.branchFlag != 0 ? !reply.isPositive() : reply != null && !session.getReply().isPositive()) {
            throw new FtpException(label);
        }
        super.verify(session, host, login, pass);
        try {
            session.sendProtectionBufferSize();
            session.setProtectionLevel('P');
        } catch (FtpException ftpe) {
            if (FtpSession.branchFlag == 0) {
                return;
            }
            throw new FtpException(label);
        }
    }

    /**
     * Creates command/reply Session using specified params
     *
     * @param session      FtpSession
     * @param endpoint     FTP server
     * @param sslContext   SSL context
     * @param cipherSuites strings passed on to the created session
     * @param trustManager certificate verifier passed on to the created session
     * @throws FtpException if the session cannot be created
     */
    @Override
    public ControlSession createSession(FtpSession session, Endpoint endpoint, SSLContext sslContext, String[] cipherSuites, CertificateVerifier trustManager) throws FtpException {
        ControlSession controlSession = ControlSession.create(session, endpoint, sslContext, cipherSuites, trustManager);
        controlSession.applyOptions(session.getOptions());
        return controlSession;
    }

    TlsSessionFactory(VerifierAccess access) {
        this();
    }

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        for (int i1 = chars.length; i1 > i; ++i) {
            chars[i] ^= (char) (new char[]{'_', 'D', 'P', 'K', '.'}[i % 5]);

        }
        label = new String(chars).intern();
    }
}
