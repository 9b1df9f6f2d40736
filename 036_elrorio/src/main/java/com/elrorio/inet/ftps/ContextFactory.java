/*
 * Holds the names and managers needed to build a javax.net.ssl SSLContext and builds one on
 * request. The key and certificate setters load a KeyStore from a file or take one directly. They
 * feed it to a KeyManagerFactory or TrustManagerFactory created for the algorithm field and store
 * the resulting manager arrays. getContext then initialises a new context for the protocol field
 * with those arrays. Each lookup uses its provider field when non-empty and the platform default
 * otherwise, and all read fields at call time, so providers, store type and algorithm must be set
 * before loading keys or certificates.
 */
package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpException;
import com.elrorio.util.Assert;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringUtils;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ContextFactory
{
    /**
     * Defaults used by the shorter constructors; their text is kept masked and unmasked once when
     * the class loads.
     */
    protected static final String        DEFAULT_PROTOCOL       = decode("");
    protected static final String        DEFAULT_ALGORITHM      = decode("");
    protected static final String        DEFAULT_PROVIDER       = decode("");
    protected static final String        DEFAULT_TYPE           = decode("");
    protected              String        protocol;
    protected              String        algorithm;
    protected              String        keystoreProvider;
    protected              String        protocolProvider;
    protected              String        algorithmProvider;
    protected              String        storeType;
    /**
     * Filled by setKeys; until then it is null, which SSLContext.init treats as a request for the
     * default key managers.
     */
    protected              KeyManager[]  keyManagers;
    /**
     * Filled by setCertificates; until then it is null, leaving getContext to the platform's
     * default trust managers.
     */
    protected              TrustManager[] trustManagers;

    protected static TrustManager[] getTrustAllManagers()
    {
        return new TrustManager[]{new X509TrustManager()
        {
            public void checkClientTrusted(X509Certificate[] certs, String type) { }

            public void checkServerTrusted(X509Certificate[] certs, String type) { }

            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }

            public boolean isClientTrusted(X509Certificate[] certs) { return true; }

            public boolean isServerTrusted(X509Certificate[] certs) { return true; }
        }};
    }


    /**
     * Stores every setting as given without checks; both manager arrays may be null.
     */
    public ContextFactory(String protocol, String algorithm, String keystoreProvider, String protocolProvider, String algorithmProvider, String storeType, KeyManager[] keyManagers, TrustManager[] trustManagers)
    {
        this.protocol = protocol;
        this.algorithm = algorithm;
        this.keystoreProvider = keystoreProvider;
        this.protocolProvider = protocolProvider;
        this.algorithmProvider = algorithmProvider;
        this.storeType = storeType;
        this.keyManagers = keyManagers;
        this.trustManagers = trustManagers;
    }

    public ContextFactory(String protocol, String algorithm, String protocolProvider)
    {
        // Leaves the keystore and algorithm providers and both manager arrays null, and uses the
        // default store type.
        this(protocol, algorithm, null, protocolProvider, null, DEFAULT_TYPE, null, null);
    }

    public ContextFactory()
    {
        this(DEFAULT_PROTOCOL, DEFAULT_ALGORITHM, null);
    }

    public String getProtocol()
    {
        return protocol;
    }

    public void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public void setAlgorithm(String algorithm)
    {
        this.algorithm = algorithm;
    }

    public String getStoreType()
    {
        return storeType;
    }

    public void setStoreType(String storeType)
    {
        Assert.notNull(storeType);
        // Validates the type by requesting a KeyStore instance with the current keystoreProvider
        // and discarding it; the field changes only if that succeeds.
        try
        {
            if(StringUtils.isNotEmpty(keystoreProvider))
                KeyStore.getInstance(storeType, keystoreProvider);
            else
                KeyStore.getInstance(storeType);
            this.storeType = storeType;
            return;
        }
        catch(Exception e) { }
        // Reached only when the lookup above threw, for example on an unknown type or provider;
        // the field keeps its previous value.
        throw new IllegalArgumentException(decode("") + storeType);
    }

    public void setKeys(String file, String password)
        throws FtpException
    {
        Assert.notNull(file);
        // An empty path is rejected before any store or factory is created.
        Assert.isTrue(file.length() >
                      0, decode(""));
        Assert.notNull(password);
        // Declared outside the try so the finally block can close the stream even when loading
        // fails; it is still null if the failure comes before the file is opened.
        FileInputStream in = null;
        try
        {
            KeyStore ks = StringUtils.isNotEmpty(keystoreProvider) ? KeyStore.getInstance(storeType, keystoreProvider) : KeyStore.getInstance(storeType);
            KeyManagerFactory kmf = StringUtils.isNotEmpty(algorithmProvider) ? KeyManagerFactory.getInstance(algorithm, algorithmProvider) : KeyManagerFactory.getInstance(algorithm);

            in = new FileInputStream(file);
            // The same password checks the store's integrity here and unlocks the private keys in
            // kmf.init, so a store whose key password differs from its store password cannot be
            // used.
            ks.load(in, password.toCharArray());

            kmf.init(ks, password.toCharArray());
            keyManagers = kmf.getKeyManagers();
        }
        catch(Exception e)
        {
            // Any exception, including a missing file or a wrong password, is rethrown as
            // FtpException with the original as its cause; keyManagers keeps its previous value
            // because it is assigned last.
            throw new FtpException(e.getMessage(), e);
        }
        finally
        {
            IoUtils.closeQuietly(in);
        }
    }

    public void setKeys(KeyStore keys, String password)
        throws FtpException
    {
        try
        {
            KeyManagerFactory kmf = StringUtils.isNotEmpty(algorithmProvider) ? KeyManagerFactory.getInstance(algorithm, algorithmProvider) : KeyManagerFactory.getInstance(algorithm);
            // There are no null checks here: a null password throws NullPointerException in
            // toCharArray, which the catch turns into an FtpException.
            kmf.init(keys, password.toCharArray());
            keyManagers = kmf.getKeyManagers();
        }
        catch(Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public void setCertificates(String file, String password)
        throws FtpException
    {
        Assert.notNull(file);
        Assert.isTrue(file.length() >
                      0, decode(""));
        Assert.notNull(password);
        FileInputStream in = null;
        try
        {
            KeyStore ks = StringUtils.isNotEmpty(keystoreProvider) ? KeyStore.getInstance(storeType, keystoreProvider) : KeyStore.getInstance(storeType);
            // Uses the same algorithm field as the key factory, so one algorithm name must be
            // valid for both KeyManagerFactory and TrustManagerFactory.
            TrustManagerFactory tmf = StringUtils.isNotEmpty(algorithmProvider) ? TrustManagerFactory.getInstance(algorithm, algorithmProvider) : TrustManagerFactory.getInstance(algorithm);

            in = new FileInputStream(file);
            // The password here only verifies the trust store's integrity; tmf.init takes no
            // password because certificates are public.
            ks.load(in, password.toCharArray());

            tmf.init(ks);
            trustManagers = tmf.getTrustManagers();
        }
        catch(Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
        finally
        {
            IoUtils.closeQuietly(in);
        }
    }

    public void setCertificates(KeyStore certificates)
        throws FtpException
    {
        try
        {
            TrustManagerFactory tmf = StringUtils.isNotEmpty(algorithmProvider) ? TrustManagerFactory.getInstance(algorithm, algorithmProvider) : TrustManagerFactory.getInstance(algorithm);
            // A null store makes TrustManagerFactory fall back to the platform's default trust
            // source.
            tmf.init(certificates);
            trustManagers = tmf.getTrustManagers();
        }
        catch(Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public SSLContext getContext()
        throws FtpException
    {
        try
        {
            // Builds a fresh context on each call, so later changes to managers or names affect
            // only contexts created afterwards.
            SSLContext context = StringUtils.isNotEmpty(protocolProvider) ? SSLContext.getInstance(protocol, protocolProvider) : SSLContext.getInstance(protocol);
            // Null manager arrays select the platform defaults, and each context is seeded with
            // its own new SecureRandom.
            context.init(keyManagers, trustManagers, new SecureRandom());
            return context;
        }
        catch(Exception e)
        {
            throw new FtpException(e.getMessage(), e);
        }
    }

    public String getAlgorithmProvider()
    {
        return algorithmProvider;
    }

    public void setAlgorithmProvider(String algorithmProvider)
    {
        this.algorithmProvider = algorithmProvider;
    }

    public String getKeystoreProvider()
    {
        return keystoreProvider;
    }

    public void setKeystoreProvider(String keystoreProvider)
    {
        this.keystoreProvider = keystoreProvider;
    }

    public String getProtocolProvider()
    {
        return protocolProvider;
    }

    public void setProtocolProvider(String protocolProvider)
    {
        this.protocolProvider = protocolProvider;
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 100;
                    break;
            }
            // The key cycles every five characters, so for example character 7 is masked with the
            // value for case 2.
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
