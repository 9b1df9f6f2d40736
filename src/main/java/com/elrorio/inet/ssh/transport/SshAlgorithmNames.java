package com.elrorio.inet.ssh.transport;

/**
 * Holds the negotiated cipher information.
 * Instances of this class are handed off to the algorithm set
 * factories which instantiate the actual classes that implement
 * the encryption, integrity, compression and key exchange
 * algorithms.
 */
public final class SshAlgorithmNames {

    private final boolean   isServer;
    private final String    kexAlgorithm;
    private final String    hostKeyAlgorithm;

    private final String    encryptClientServerAlgorithm;
    private final String    encryptServerClientAlgorithm;

    private final String    macClientServerAlgorithm;
    private final String    macServerClientAlgorithm;

    private final String    compressClientServerAlgorithm;
    private final String    compressServerClientAlgorithm;

    private final String    languageClientServer;
    private final String    languageServerClient;


    SshAlgorithmNames(boolean isServer, final SshMessageKexInit own, final SshMessageKexInit other) {
        this.isServer = isServer;
        kexAlgorithm                    = negotiateKexAlgorithm(own, other);
        hostKeyAlgorithm                = negotiateHostKeyAlgorithm(own, other);

        encryptClientServerAlgorithm    = negotiateEncryptClientServer(own, other);
        encryptServerClientAlgorithm    = negotiateEncryptServerClient(own, other);

        macClientServerAlgorithm        = negotiateMacClientServer(own, other);
        macServerClientAlgorithm        = negotiateMacServerClient(own, other);

        compressClientServerAlgorithm   = negotiateCompressClientServer(own, other);
        compressServerClientAlgorithm   = negotiateCompressServerClient(own, other);

        languageClientServer = negotiateLanguageClientServer(own, other);
        languageServerClient = negotiateLanguageServerClient(own, other);
    }

    /**
     * Returns the name of the key exchange algorithm to use.
     * @return key exchage algorithm name
     */
    public String getKexAlgorithm() {
        return kexAlgorithm;
    }

    /**
     * Returns the name of the host key algorithm to use.
     * @return host key algorithm name
     */
    public String getHostKeyAlgorithm() {
        return hostKeyAlgorithm;
    }

    /**
     * Returns the name of the encryption algorithm to use in the
     * client to server direction.
     * @return client to server encryption algorithm name
     */
    public String getEncryptClientServerAlgorithm() {
        return encryptClientServerAlgorithm;
    }

    /**
     * Returns the name of the encryption algorithm to use in the
     * server to client direction.
     * @return server to client encryption algorithm name
     */
    public String getEncryptServerClientAlgorithm() {
        return encryptServerClientAlgorithm;
    }

    /**
     * Returns the name of the message authentication code algorithm
     * to use in the client to server direction.
     * @return client to server mac name.
     */
    public String getMacClientServerAlgorithm() {
        return macClientServerAlgorithm;
    }

    /**
     * Returns the name of the message authentication code algorithm
     * to use in the server to client direction.
     * @return server to client mac name.
     */
    public String getMacServerClientAlgorithm() {
        return macServerClientAlgorithm;
    }

    /**
     * Returns the name of the compression algorithm to use in the
     * client to server direction.
     * @return client to server compression algorithm name.
     */
    public String getCompressClientServerAlgorithm() {
        return compressClientServerAlgorithm;
    }

    /**
     * Returns the name of the compression algorithm to use in the
     * server to client direction.
     * @return server to client compression algorithm name.
     */
    public String getCompressServerClientAlgorithm() {
        return compressServerClientAlgorithm;
    }

    /**
     * Returns the language client server.
     * @return language client server.
     */
    public String getLanguageClientServer() {
        return languageClientServer;
    }

    /**
     * Returns the language server client.
     * @return language server client.
     */
    public String getLangugeServerClient() {
        return languageServerClient;
    }

    private String negotiateKexAlgorithm(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getKexAlgorithms(), other.getKexAlgorithms());
    }

    private String negotiateHostKeyAlgorithm(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getHostKeyAlgorithms(), other.getHostKeyAlgorithms());
    }

    private String negotiateEncryptClientServer(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getEncryptClientServerAlgorithms(), other.getEncryptClientServerAlgorithms());
    }

    private String negotiateEncryptServerClient(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getEncryptServerClientAlgorithms(), other.getEncryptServerClientAlgorithms());
    }

    private String negotiateMacClientServer(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getMacClientServerAlgorithms(), other.getMacClientServerAlgorithms());
    }

    private String negotiateMacServerClient(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getMacServerClientAlgorithms(), other.getMacServerClientAlgorithms());
    }

    private String negotiateCompressClientServer(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getCompressClientServerAlgorithms(), other.getCompressClientServerAlgorithms());
    }

    private String negotiateCompressServerClient(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getCompressServerClientAlgorithms(), other.getCompressServerClientAlgorithms());
    }

    private String negotiateLanguageClientServer(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getLanguagesClientServer(), other.getLanguagesClientServer());
    }

    private String negotiateLanguageServerClient(final SshMessageKexInit own, final SshMessageKexInit other) {
        return firstCommon(own.getLangugesServerClient(), other.getLangugesServerClient());
    }

    /**
     * Returns the first name of the preferred list that also appears in the
     * other list, or an empty string if the lists share no name.
     */
    private String firstCommon(final String[] first, final String[] second) {
        final String[] a = isServer ? second : first;
        final String[] b = isServer ? first : second;

        for (int ia = 0; ia < a.length; ia++) {
            for (int ib = 0; ib < b.length; ib++) {
                if (a[ia].equals(b[ib])) {
                    return a[ia];
                }
            }
        }
        return "";
    }

}
