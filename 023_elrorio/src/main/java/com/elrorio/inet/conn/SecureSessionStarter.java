/*
 * Connector for secure FTP sessions. createSession builds the FtpConnection through
 * FtpConnection.createSecure and copies the host address from the Connection2 onto it. transfer
 * runs the inherited transfer only if the connection has no session cache or a valid one. It then
 * tries PBSZ and private data protection and ignores any FtpException from that step. An invalid
 * cache raises FtpException with errorMessage.
 */
package com.elrorio.inet.conn;

import com.elrorio.inet.ftp2.FtpException;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.Logger;

import javax.net.ssl.SSLContext;

class SecureSessionStarter extends DefaultConnector {
    private static final String errorMessage;
    static {
        errorMessage = xorDecode(toXorChars(""));
    }

    /**
     * Only code in this class can create instances.
     */
    private SecureSessionStarter() {
    }


    /**
     * 传送数据到目标FTP服务器
     */
    @Override
    public void transfer(FtpConnection connection, String requestedLocalFile, String filePath, String fileName) throws FtpException {
        boolean likelyDevelopment = (connection.getSessionCache() == null ||
                                                connection.getSessionCache().isValid());
        if (likelyDevelopment) {
            // The inherited transfer runs first; protection is requested only after it returns
            // without error.
            super.transfer(connection, requestedLocalFile, filePath, fileName);
            // failures while switching to private data protection are ignored
            try {
                // Unlike SecureSessionInitiator, no fallback to clear protection is tried, so a
                // refused request leaves the protection level unchanged.
                connection.sendPbszQuietly();
                connection.setDataProtection('P');
            } catch (FtpException e) {}
        } else {
            throw new FtpException(errorMessage);
        }
    }


    /**
     * 创建安全的FTP连接并设置其主机地址.
	 * @throws FtpException 如果连接不成功
     */
    @Override
    public FtpConnection createSession(Connection2 connection, ConnectionParameters params, SSLContext context, String[] ciphers, Logger log) throws FtpException {
        FtpConnection result = FtpConnection.createSecure(connection, params, context, ciphers, log);
        // The address is set after creation, so the returned session carries the same host address
        // as the Connection2 it was made from.
        result.setHostAddress(connection.getHostAddress());
        return result;
    }


    // 解码混淆的字符串
    private static char [] toXorChars(String source) {
        char [] xorChars = source.toCharArray();
        if (xorChars.length < 2) xorChars[0] ^= 24;
        return xorChars;
    }


    /**
     * Each char is XORed in place with a key that repeats every five positions, and the result is
     * interned.
     */
    private static String xorDecode(char[] codes) {
        for (int i = 0, l = codes.length; i < l; i++) {
            int ch;
            switch(i % 5) {
                case 0:
                    ch = 47; break;
                case 1:
                    ch = 51; break;
                case 2:
                    ch = 69; break;
                case 3:
                    ch = 122; break;
                default:
                    ch = 24;
            }
            codes[i] ^= ch;
        }
        return new String(codes).intern();
    }

}
