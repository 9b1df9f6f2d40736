package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.PublicKey;

public class JceEcSigner implements Signer {
    
    private final Object providerOrName;
    private static final String description;
    // decodes the obfuscated string constant
    static {
        final int key = 52;
        final char[] chars = "".toCharArray();
        for (int index = 0, count = chars.length; index < count; index++) {
            chars[index] ^= key ^ ((index % 7) != 0 ? ((index % 7) != 1 ? ((index % 7) != 2 ? ((index % 7) != 3 ? ((index % 7) != 4 ? ((index % 7) != 5 ? 7 : 19) : 109) : 78) : 79) : 84) : 91);
        }
        description = new String(chars).intern();
    }
    
    public JceEcSigner(final Object providerOrName) {
        this.providerOrName = providerOrName;
    }
    
    @Override
    public Signature sign(final byte[] array, final PrivateKey privateKey) throws Exception {
        final String identifierFor = KeyType.identifierFor(privateKey);
        final java.security.Signature signatureFor = EcSignatures.signatureFor(privateKey, this.providerOrName);
        signatureFor.update(array);
        final byte[] sign = signatureFor.sign();
        return new Signature(identifierFor, sign);
    }
    
    @Override
    public void assertSignatureValid(final byte[] array, final PublicKey publicKey, final Signature signature) throws Exception {
        final java.security.Signature signatureFor = EcSignatures.signatureFor(publicKey, this.providerOrName);
        try {
            signatureFor.update(array);
            if (!signatureFor.verify(signature.blob)) {
                throw new Signer.InvalidSignatureException();
            }
        }
        catch (Exception ex) { throw ex; }
        
    }
    
    @Override
    public String toString() {
        return JceEcSigner.description;
    }
}
