/*
 * Builds an explicit-mode FTPS transfer from a site profile and returns it ready for use. create
 * first constructs the transfer from host, user, password and port. It then calls login, which
 * sets up a proxy only when the profile's retry flag is on, and then configure, which copies the
 * profile's flags and optional proxy settings and finally marks the transfer initialized. Any
 * exception along the way reaches the caller as an AppletException. The two constant strings used
 * for the proxy setup and the transfer name are decoded once, at class load.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.ftpapplet.config.SiteProfile;

public class ExplicitFtpsTransferFactory implements TransferFactory {

    @Override
    public FileTransfer create(SiteProfile profile) throws AppletException {
        FtpsTransfer ftpTransfer;
        try {
            ftpTransfer = new FtpsTransfer(
                    profile.getHost(),
                    profile.getUsername(),
                    profile.getPassword(),
                    profile.getPort());
            // login runs before configure, so configureProxy acts on a transfer whose other
            // settings are still at their defaults.
            login(ftpTransfer, profile);
            configure(ftpTransfer, profile);
        } catch (Exception e) {
            // Checked and unchecked failures alike, from construction, login or configuration, are
            // wrapped. Callers therefore see only AppletException and reach the real cause through
            // its cause chain.
            throw new AppletException(e);
        }
        return ftpTransfer;
    }

    private void configure(FtpsTransfer ftpTransfer, SiteProfile profile) throws Exception {
        try {
            ftpTransfer.setRecursive(false);
            // 128 * 1024 = 131072.
            ftpTransfer.setBufferSize(128 * 1024);
            // The product 60 * 1000 = 60000 is computed as an int and then widened to long for the
            // setter.
            ftpTransfer.setTimeout((long) 60 * 1000);
            ftpTransfer.setName(strings[1]);
            ftpTransfer.setImplicitTls(profile.isImplicitTls());
            ftpTransfer.setSslOnly(profile.isSslOnly());
            ftpTransfer.setAnonymousLogin(profile.isAnonymousLogin());
            ftpTransfer.setReconnect(profile.isReconnect());
            ftpTransfer.setVerbose(profile.isVerbose());
            // The proxy host, authentication and type are set only when the profile is enabled.
            // Otherwise the transfer keeps whatever proxy state its constructor left.
            if (profile.isEnabled()) {
                ftpTransfer.setProxyHost(
                        profile.getDescription(),
                        profile.getTimeout());
                ftpTransfer.setProxyAuthentication(
                        profile.getProxyUsername(),
                        profile.getProxyPassword());
                ftpTransfer.setProxyType(profile.getProxyType());
            }

        } catch (Exception e) {
            // unwrap returns its argument unchanged, so this rethrows the same exception object.
            throw unwrap(e);
        }
        // This is reached only when every setter above returned normally. A failure in any of them
        // leaves the transfer not marked initialized.
        ftpTransfer.setInitialized(true);
    }

    private void login(FtpsTransfer ftpTransfer, SiteProfile profile) throws FileTransferException {
        try {
            if (profile.isRetry()) {
                ftpTransfer.configureProxy(
                        profile.getSecondary(),
                        profile.getSecret(),
                        strings[0]);
            }

        } catch (FileTransferException e) {
            // The cast always succeeds because unwrap returns the very FileTransferException it
            // was given.
            throw (FileTransferException) unwrap(e);
        }
    }

    /**
     * The identity function: this is the single place both catch blocks route their exception
     * through before rethrowing.
     */
    private static Exception unwrap(Exception cause) {
        return cause;
    }

    // -------------- strings -----------------
    private static final String[] strings;

    // Splits the packed constant into chunks (each after the first prefixed by its length) and decodes each
    static {
        final String input = "";
        final int inputLength = input.length();
        // There is room for exactly two decoded strings: index 0 feeds configureProxy and index 1
        // becomes the transfer name.
        final String[] decoded = new String[2];
        int stringsIndex = 0;
        int input_index = -1;
        int part_length = 6;
        while (true) {
            input_index++;
            final char[] chars = input.substring(input_index, input_index + part_length).toCharArray();
            if (chars.length < 2) chars[0] ^= 0x5F;
            final String result = decode(104, chars);
            decoded[stringsIndex++] = result;
            if ((input_index += part_length) >= inputLength) {
                break;
            }
            // The length character sits right after the previous chunk. With a first chunk of 6
            // characters it is at index 6, and the next loop step moves to index 7 and takes
            // characters 7 up to 7 + L.
            part_length = input.charAt(input_index);
        }
        strings = decoded;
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
                    key = 119;
                    break;
                case 6:
                    key = 95;
                    break;
                case 2:
                    key = 8;
                    break;
                case 4:
                    key = 36;
                    break;
                case 1:
                    key = 50;
                    break;
                case 5:
                    key = 32;
                    break;
                case 3:
                    key = 17;
                    break;
            }
            // The result is XORed with the seed and the position key. Applying decode twice with
            // the same seed restores the input.
            temp.setCharAt(j++, (char) (c ^ (i ^ key)));
        }
        result = temp.toString();
        return result.intern();
    }
}
