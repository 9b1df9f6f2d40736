package com.elrorio.inet.transfer2;

import com.elrorio.inet.ftp.FtpException;

/**
 * Sends a security command, checks its reply, logs in and sets the data channel
 * protection level.
 */
class SessionVerifier extends AbstractSessionVerifier {
    private static final String[] messages;

    private SessionVerifier() {
        super(null);
    }

    /**
     * Sends the security command, logs in and sets the protection level, falling back
     * to 'C' when 'P' is refused
     *
     * @param session in control connection
     * @param host    FTP server address
     * @param login   username
     * @param pass    password
     * @throws FtpException if the server rejects the security command
     */
    @Override
    public void verify(ControlSession session, String host, String login, String pass) throws FtpException {
        session.sendCommand(messages[0]);
        Reply reply = session.getReply();
        if (FtpSession.branchFlag != 0 ? !reply.isPositive() : reply != null && !session.getReply().isPositive()) {
            throw new FtpException(messages[1]);
        }
        super.verify(session, host, login, pass);
        session.sendProtectionBufferSize();
        if (FtpSession.branchFlag == 0) {
            try {
                session.setProtectionLevel('P');
            } catch (FtpException e) {
                session.setProtectionLevel('C');
            }
            return;
        }
        throw new FtpException(messages[1]);
    }

    SessionVerifier(VerifierAccess access) {
        this();
    }

    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        int i = 0;
        int length = chars.length;

        while (length > i) {
            chars[i] ^= (char) (new char[]{'#', 'c', '\005', 'm', '\013'}[i % 5]);
            ++i;
        }
        strings[0] = new String(chars).intern();
        char[] chars1 = "".toCharArray();
        int i1 = 0;
        int length1 = chars1.length;
        while (length1 > i1) {
            chars1[i1] ^= (char) (new char[]{'#', 'c', '\005', 'm', '\013'}[i1 % 5]);
            ++i1;
        }
        strings[1] = new String(chars1).intern();
        messages = strings;
    }
}
