/*
 * Provides shared Diffie-Hellman machinery for SSH key exchange subclasses. Binding registers the
 * KEXDH init and reply message assemblers on a session, then calls the bindSessionEvents hook,
 * which is empty here so subclasses can override it. generateKeyPair builds a JCE "DH" generator
 * from the stored modulus and base, using a named provider when one is given. computeSharedSecret
 * raises the peer's public value to the private exponent and returns the result encoded through
 * SshMpint. HashImpl adapts the SHA1 class to the Hash interface, mapping digest to compute.
 */
package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.crypto.SHA1;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionService;
import com.elrorio.inet.ssh.impl.common.Hash;
import com.elrorio.inet.ssh.impl.common.SshMsgAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexdhInitAssembler;
import com.elrorio.inet.ssh.impl.v2.assemblers.SshMsgKexdhReplyAssembler;
import com.elrorio.inet.ssh.impl.v2.common.AbstractService;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.logging.Logger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * Implements base Diffie-Hellman key exchanger functionality.
 */
abstract public class AbstractDHKeyExchanger extends AbstractService
    implements SessionService
{
    /** Group 1 base */
    final public static BigInteger GROUP_1_BASE = BigInteger.valueOf(2);
    /** Group 1 modulus */
    final public static BigInteger GROUP_1_MODULUS = new BigInteger(
        "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF",
        16 );
    /** JCE algorithm */
    final protected static String JCE_ALGORITHM = "DH";
    /** Assemblers */
    final protected static SshMsgAssembler[] ASSEMBLERS = {
        new SshMsgKexdhInitAssembler(), new SshMsgKexdhReplyAssembler()
    };

    /**
     * SHA-1 based hash implementation.
     */
    final protected static class HashImpl
        implements Hash
    {
        private final SHA1 hash;

        public HashImpl()
        {
            hash = new SHA1();
        }

        public int getLength()
        {
            return hash.getLength();
        }

        public void update( byte b )
        {
            hash.update( b );
        }

        public void update( byte[] b )
        {
            hash.update( b );
        }

        public void update( byte[] b, int start, int length )
        {
            hash.update( b, start, length );
        }

        public byte[] digest()
        {
            return hash.compute();
        }

        public void reset()
        {
            hash.reset();
        }
    }

    /** Modulus */
    final protected BigInteger modulus;
    /** Base */
    final protected BigInteger base;
    /** JCE provider */
    final protected String provider;
    /** Logger */
    final protected Logger logger;

    /**
     * Creates new instance.
     * @param base base.
     * @param modulus modulus.
     * @param provider JCE provider.
     */
    protected AbstractDHKeyExchanger( BigInteger base, BigInteger modulus, String provider )
    {
        // Base and modulus are required, but provider may be null, in which case generateKeyPair
        // uses the default JCE lookup.
        Assert.notNull( base );
        this.base = base;
        Assert.notNull( modulus );
        this.modulus = modulus;
        this.provider = provider;

        logger = Logger.getLogger( "elrorio.inet.ssh" );
    }

    public boolean bind( final Session session )
    {
        // The static ASSEMBLERS array is shared by every instance and session. Binding always
        // reports success.
        bindMessageAssemblers( session, ASSEMBLERS );
        bindSessionEvents( session );

        return true;
    }

    /**
     * Empty hook that subclasses override to bind their own event handlers to the session.
     */
    protected void bindSessionEvents( Session session )
    {}

    protected KeyPair generateKeyPair()
    {
        try
        {
            KeyPairGenerator gen = provider != null
                                   ? KeyPairGenerator.getInstance( JCE_ALGORITHM, provider )
                                   : KeyPairGenerator.getInstance( JCE_ALGORITHM );
            // DHParameterSpec takes the prime first and the generator second, so modulus comes
            // before base here.
            DHParameterSpec spec = new DHParameterSpec( modulus, base );
            gen.initialize( spec );

            // Keeps drawing pairs until the public value y satisfies 1 < y < modulus. A pair whose
            // y equals 1 is discarded and a fresh one generated.
            for(; ; )
            {
                KeyPair pair = gen.genKeyPair();
                BigInteger y = ( ( DHPublicKey )pair.getPublic() ).getY();
                if ( y.compareTo( BigInteger.ONE ) > 0 && y.compareTo( modulus ) < 0 )
                    return pair;
            }
        } catch ( Exception ex )
        {
            // Any checked failure, such as an unknown algorithm or provider, surfaces as an
            // unchecked RuntimeException that wraps the cause.
            throw new RuntimeException( ex );
        }
    }

    protected byte[] computeSharedSecret( BigInteger privateY, BigInteger publicF )
    {
        // Rejects a null peer value and any value outside 1 < f < modulus - 1. For example, with
        // modulus 23 only 2 through 21 pass.
        if ( publicF == null || publicF.compareTo( BigInteger.ONE ) <= 0
             || publicF.compareTo( modulus.subtract( BigInteger.ONE ) ) >= 0 )
            throw new IllegalArgumentException( "DH public value is out of range" );

        //K =  e ^ y mod p = f ^ x mod p
        BigInteger K = publicF.modPow( privateY, modulus );

        // toByteArray yields big-endian two's-complement bytes and adds a leading zero byte when
        // the top bit is set, so the value stays non-negative.
        byte[] secret = K.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The returned array is the SshMpint encoding of K written to an in-memory stream, not
            // the raw integer bytes.
            SshMpint.writeValue( secret, out );
            return out.toByteArray();
        }
        catch ( Exception ex )
        {
            throw new RuntimeException( ex );
        }
    }
}
