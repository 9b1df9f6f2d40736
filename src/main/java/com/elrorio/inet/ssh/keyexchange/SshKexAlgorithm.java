package com.elrorio.inet.ssh.keyexchange;

import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.transport.SshKeyExchanger;
import com.elrorio.inet.ssh.util.SshArgumentChecker;
import com.elrorio.inet.ssh.util.SshInstantiationException;

import java.security.MessageDigest;

/**
 * Base class for all SSH key exchange algorithms.
 *
 */
public abstract class SshKexAlgorithm implements SshMessageDispatcher {

    // fields --------------------------------------------------------------------------------------------------------

    /**
     * The key exchanger.
     */
    protected final SshKeyExchanger exchanger;

    /**
     * The hash algorithm used by this key exchange algorithm.
     */
    protected final MessageDigest hash;

    /**
     * The shared secret key.
     */
    protected byte[] secretKey = null;

    /**
     * The exchange hash.
     */
    protected byte[] exchangeHash = null;

    /**
     * The server public key.
     */
    protected byte[] serverKey = null;

    /**
     * The server signature.
     */
    protected byte[] serverSignature = null;


    // key checkers --------------------------------------------------------------------------------------------------

    /**
     * The server key requirement state.
     */
    public static boolean serverKeyRequired = false;

    // init ----------------------------------------------------------------------------------------------------------

    /**
     * Constructor for all key exchange algorithms.
     * If this is the server or the server key is required, the server key is
     * fetched. Otherwise, the server key is not fetched.
     * @param anExchanger the exchange parent.
     * @param shaClass the name of the hash algorithm to be used.
     * @throws SshInstantiationException if there is a problem creating the hash.
     */
    protected SshKexAlgorithm(
            SshKeyExchanger anExchanger, String shaClass
    ) throws SshInstantiationException {
        SshArgumentChecker.assertNotNull(anExchanger, shaClass);
        exchanger = anExchanger;
        try {
            hash = MessageDigest.getInstance(shaClass);
        } catch (Exception ex) {
            throw new SshInstantiationException(ex.getMessage());
        }
        if (serverKeyRequired || exchanger.isServer()) {
            serverKey = fetchServerKey();
        }
    }

    protected final byte[] getServerSignature() throws SshInstantiationException {
        String hostKeyAlgorithm = exchanger.getAlgorithmNames().getHostKeyAlgorithm();
        return exchanger.getKeyProvider().getFormattedSignature(hostKeyAlgorithm, exchangeHash);
    }


    // helpers -------------------------------------------------------------------------------------------------------

    /**
     * Fetches the server public key from the server key provider.
     * @return the server public key.
     * @throws SshInstantiationException if there is a problem getting the key.
     */
    private byte[] fetchServerKey() throws SshInstantiationException {
        String hostKeyAlgorithm = exchanger.getAlgorithmNames().getHostKeyAlgorithm();
        return exchanger.getKeyProvider().getFormattedPublicKey(hostKeyAlgorithm);
    }

}
