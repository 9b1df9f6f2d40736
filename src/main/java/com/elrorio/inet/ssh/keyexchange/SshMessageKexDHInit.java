package com.elrorio.inet.ssh.keyexchange;

import com.elrorio.inet.ssh.messages.SshMessage;
import com.elrorio.inet.ssh.messages.SshMessageDispatcher;
import com.elrorio.inet.ssh.messages.SshMessageFilter;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshMpint;

import java.math.BigInteger;
import java.util.Vector;

/**
 * Key exchange DH init message.
 *
 */
public class SshMessageKexDHInit extends SshMessage {

    // message type --------------------------------------------------------------------------------------------------

    /**
     * The message type number.
     */
    public static final SshByte SSH_TYPE = new SshByte(30);


    // fields --------------------------------------------------------------------------------------------------------

    /**
     * The client public value.
     */
    private final SshMpint publicValue;


    // init ----------------------------------------------------------------------------------------------------------

    /**
     * Constructor.
     * @param aPublicValue the client public value.
     */
    public SshMessageKexDHInit(BigInteger aPublicValue) {
        super(SSH_TYPE);
        publicValue = new SshMpint(aPublicValue);
    }

    /**
     * Constructor.
     * @param aMessage the byte array representing the message.
     * @param aPriority the message priority.
     */
    public SshMessageKexDHInit(byte[] aMessage, long aPriority) {
        super(SSH_TYPE, aMessage, aPriority);
        int publicValueOffset = type.length();
        publicValue = new SshMpint(aMessage, publicValueOffset);
    }


    // message operations --------------------------------------------------------------------------------------------

    /**
     * Processes this message with a message filter. The filter invokes
     * urgentMessage(this).
     * @param aFilter the message filter.
     * @see SshMessageFilter
     */
    public void applyFilter(SshMessageFilter aFilter) {
        aFilter.urgentMessage(this);
    }

    /**
     * Process this message with a message dispatcher. Used when this message will
     * be the last message of the filter chain. Usually, the last filter is a
     * message dispatcher.
     * @param aDispatcher the final message dispatcher.
     * @see SshMessageDispatcher
     */
    public void acceptDispatcher(SshMessageDispatcher aDispatcher) {
        boolean checkDispatcher = !SshKexAlgorithm.serverKeyRequired;
        if (checkDispatcher) {
            if (!(aDispatcher instanceof SshKexAlgorithmDH)) {
                return;
            }
        }
        SshKexAlgorithmDH dhAlg = (SshKexAlgorithmDH) aDispatcher;
        dhAlg.handleDHInit(this);
    }


    // accessors -----------------------------------------------------------------------------------------------------

    /**
     * Returns the client public value.
     * @return the client public value.
     */
    public BigInteger getPublicKey() {
        return publicValue.getValue();
    }


    // other operations ----------------------------------------------------------------------------------------------

    /**
     * Returns the Ssh type objects that must be added to the message.
     * @return the Ssh type objects added to the message.
     */
    protected Vector getAddedFields() {
        Vector result = new Vector();
        result.add(publicValue);
        return result;
    }

}
