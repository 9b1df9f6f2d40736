/*
 * Opens the client through FtpClient.connectSsl instead of the plain connect, then runs the
 * inherited setup commands followed by an abort and transfer mode 'P'. establishTunnel goes ahead
 * only when the client has no session cache or a valid one, and otherwise throws.
 */
package com.elrorio.inet;

import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

class DirectTunnelStrategy extends DefaultTunnelStrategy {
    private static final String errorMessage = transformChars(84, toCharArrayMasked(""));

    @Override
    public void establishTunnel(FtpClient client, String firstSendUsername, String listLine, String sitePwdCmd)
            throws InetCheckedException {
        // A null cache counts as acceptable, so only a present but invalid cache leads to the
        // exception below.
        if (client.getSessionCache() == null || client.getSessionCache().isValid()) {
            super.establishTunnel(client, firstSendUsername, listLine, sitePwdCmd);
            // One try covers both commands, so a failed abort also skips setting mode 'P', and
            // neither failure reaches the caller.
            try {
                client.sendAbortSafe();
                client.setTransferMode('P');
            } catch (InetCheckedException ex) {
                // failures in these follow-up commands are ignored
            }
        } else {
            throw new InetCheckedException(DirectTunnelStrategy.errorMessage);
        }
    }

    @Override
    public FtpClient createConnection(ClientSettings clientSettings, ProxyConfig proxyConfig,
                                      SSLContext sslContext, String[] protocols, Logger logger) throws InetCheckedException {
        return FtpClient.connectSsl(clientSettings, proxyConfig, sslContext, protocols, logger);
    }

    private static char[] toCharArrayMasked(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 0x28);
        }
        return result;
    }

    /**
     * XORs each char with key and with a mask that repeats every seven positions, then interns the
     * resulting string.
     */
    private static String transformChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            int mask = switch (i % 7) {
                case 0 -> 40;
                case 1 -> 83;
                case 2 -> 73;
                case 3 -> 50;
                case 4 -> 58;
                case 5 -> 8;
                default -> 40;
            };
            chars[i] = (char)(c ^ mask ^ key);
        }
        return new String(chars).intern();
    }
}
