package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

import org.eclipse.jetty.http.ssl.SslContextFactory;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.io.bio.SocketEndPoint;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.bio.SocketConnector;
import org.eclipse.jetty.server.ssl.SslCertificates;
import org.eclipse.jetty.server.ssl.SslConnector;

public class SslSocketConnector extends SocketConnector implements SslConnector {

    final SslContextFactory sslContextFactory;
    private int threadCount;
    private String[] enabledProtocols;

    private static final String scheme = decode(prepare(""));

    /**
     * Constructor.
     */
    public SslSocketConnector() {
        this(new SslContextFactory(SslContextFactory.DEFAULT_KEYSTORE_PATH));
    }

    /** Constructor.
     */
    public SslSocketConnector(SslContextFactory sslContextFactory) {
        Assert.notNull(sslContextFactory);
        this.sslContextFactory = sslContextFactory;
    }

    public boolean isAllowRenegotiate() {
        return sslContextFactory.isAllowRenegotiate();
    }

    public void setAllowRenegotiate(boolean allowRenegotiate) {
        sslContextFactory.setAllowRenegotiate(allowRenegotiate);
    }

    @Deprecated
    public String[] getExcludeCipherSuites() {
        return sslContextFactory.getExcludeCipherSuites();
    }

    @Deprecated
    public void setExcludeCipherSuites(String[] cipherSuites) {
        sslContextFactory.setExcludeCipherSuites(cipherSuites);
    }

    @Deprecated
    public String[] getIncludeCipherSuites() {
        return sslContextFactory.getIncludeCipherSuites();
    }

    @Deprecated
    public void setIncludeCipherSuites(String[] cipherSuites) {
        sslContextFactory.setIncludeCipherSuites(cipherSuites);
    }

    @Deprecated
    public boolean getWantClientAuth() {
        return sslContextFactory.getWantClientAuth();
    }

    @Deprecated
    public void setWantClientAuth(boolean wantClientAuth) {
        sslContextFactory.setWantClientAuth(wantClientAuth);
    }

    @Deprecated
    public boolean getNeedClientAuth() {
        return sslContextFactory.getNeedClientAuth();
    }

    @Deprecated
    public void setNeedClientAuth(boolean needClientAuth) {
        sslContextFactory.setNeedClientAuth(needClientAuth);
    }

    @Deprecated
    public String getKeystore() {
        return sslContextFactory.getKeyStore();
    }

    @Deprecated
    public void setKeystore(String keystore) {
        sslContextFactory.setKeyStore(keystore);
    }

    @Deprecated
    public String getKeystoreType() {
        return sslContextFactory.getKeyStoreType();
    }

    @Deprecated
    public void setKeystoreType(String keystoreType) {
        sslContextFactory.setKeyStoreType(keystoreType);
    }

    @Deprecated
    public String getTruststore() {
        return sslContextFactory.getTrustStore();
    }

    @Deprecated
    public void setTruststore(String truststore) {
        sslContextFactory.setTrustStore(truststore);
    }

    @Deprecated
    public String getTruststoreType() {
        return sslContextFactory.getTrustStoreType();
    }

    @Deprecated
    public void setTruststoreType(String truststoreType) {
        sslContextFactory.setTrustStoreType(truststoreType);
    }

    @Deprecated
    public void setPassword(String password) {
        sslContextFactory.setKeyStorePassword(password);
    }

    @Deprecated
    public void setKeyPassword(String keyPassword) {
        sslContextFactory.setKeyManagerPassword(keyPassword);
    }

    @Deprecated
    public void setTrustPassword(String trustPassword) {
        sslContextFactory.setTrustStorePassword(trustPassword);
    }

    @Deprecated
    public String getProvider() {
        return sslContextFactory.getProvider();
    }

    @Deprecated
    public void setProvider(String provider) {
        sslContextFactory.setProvider(provider);
    }

    @Deprecated
    public String getProtocol() {
        return sslContextFactory.getProtocol();
    }

    @Deprecated
    public void setProtocol(String protocol) {
        sslContextFactory.setProtocol(protocol);
    }

    @Deprecated
    public String getSecureRandomAlgorithm() {
        return sslContextFactory.getSecureRandomAlgorithm();
    }

    @Deprecated
    public void setSecureRandomAlgorithm(String algorithm) {
        sslContextFactory.setSecureRandomAlgorithm(algorithm);
    }

    @Deprecated
    public String getSslKeyManagerFactoryAlgorithm() {
        return sslContextFactory.getSslKeyManagerFactoryAlgorithm();
    }

    @Deprecated
    public void setSslKeyManagerFactoryAlgorithm(String algorithm) {
        sslContextFactory.setSslKeyManagerFactoryAlgorithm(algorithm);
    }

    @Deprecated
    public String getSslTrustManagerFactoryAlgorithm() {
        return sslContextFactory.getTrustManagerFactoryAlgorithm();
    }

    @Deprecated
    public void setSslTrustManagerFactoryAlgorithm(String algorithm) {
        sslContextFactory.setTrustManagerFactoryAlgorithm(algorithm);
    }

    @Deprecated
    public SSLContext getSslContext() {
        return sslContextFactory.getSslContext();
    }

    @Deprecated
    public void setSslContext(SSLContext sslContext) {
        sslContextFactory.setSslContext(sslContext);
    }

    public SslContextFactory getSslContextFactory() {
        return sslContextFactory;
    }

    public boolean isConfidential(Request request) {
        final int confidentialPort = getConfidentialPort();
        return confidentialPort == 0 || confidentialPort == request.getServerPort();
    }

    public boolean isIntegral(Request request) {
        final int integralPort = getIntegralPort();
        return integralPort == 0 || integralPort == request.getServerPort();
    }

    @Deprecated
    public String getDeprecatedSetting() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public void setDeprecatedSetting(String value) {
        throw new UnsupportedOperationException();
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public String[] getEnabledProtocols() {
        return enabledProtocols;
    }

    public void setEnabledProtocols(String[] enabledProtocols) {
        this.enabledProtocols = enabledProtocols;
    }

    /** Accept the next incoming connection.
     */
    public void accept(int acceptorID) throws IOException, InterruptedException {
        Socket socket = _serverSocket.accept();
        configure(socket);

        SocketConnector.ConnectorEndPoint connection = new SslEndPoint(this, socket, threadCount);
        connection.dispatch();
    }

    @Override
    protected void configure(Socket socket) throws IOException {
        super.configure(socket);
    }

    @Override
    public void customize(EndPoint endpoint, Request request) throws IOException {
        super.customize(endpoint, request);

        // Set the scheme
        request.setScheme(scheme);

        // Look for secure cert
        SocketEndPoint scep=(SocketEndPoint)endpoint;
        SSLSocket sslSocket = (SSLSocket)scep.getTransport();
        SslCertificates.customize(sslSocket.getSession(),endpoint,request);
    }

    @Override
    protected void doStart() throws Exception
    {
        sslContextFactory.checkKeyStore();
        sslContextFactory.start();
        super.doStart();
    }

    @Override
    protected void doStop() throws Exception
    {
        sslContextFactory.stop();
        super.doStop();
    }

    @Override
    protected ServerSocket newServerSocket(String host, int port, int backlog) throws IOException
    {
        final SSLContext sslContext = sslContextFactory.getSslContext();

        final SSLServerSocketFactory sslServerSocketFactory = sslContext.getServerSocketFactory();

        final SSLServerSocket socket =
                host == null
                        ? (SSLServerSocket) sslServerSocketFactory.createServerSocket( port, backlog )
                        : (SSLServerSocket) sslServerSocketFactory.createServerSocket( port, backlog, InetAddress.getByName( host ) );

        socket.setWantClientAuth( sslContextFactory.getWantClientAuth() );
        socket.setNeedClientAuth( sslContextFactory.getNeedClientAuth() );

        socket.setEnabledCipherSuites( sslContextFactory.selectCipherSuites(socket.getEnabledCipherSuites(),socket.getSupportedCipherSuites()) );
        socket.setEnabledProtocols(enabledProtocols);

        return socket;
    }

    // Decodes the scrambled string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
