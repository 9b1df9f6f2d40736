package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

public class JceDsaSigner implements Signer {
    
    private final String algorithm;
    private final Object provider;
    private static final String[] names;
    // decodes the obfuscated string constants
    static {
        final int key = 48;
        final String[] strings = new String[2];
        int count = 0;
        final String packed = "";
        final int length = packed.length();
        int partLength = '\t';
        int index = -1;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ ((j % 7) != 0 ? ((j % 7) != 1 ? ((j % 7) != 2 ? ((j % 7) != 3 ? ((j % 7) != 4 ? ((j % 7) != 5 ? 40 : 36) : 82) : 66) : 104) : 93) : 34);
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = packed.charAt(index);
                continue;
            }
            break;
        }
        names = strings;
    }
    
    public static JceDsaSigner signerFor(final String s, final String s2) {
        return new JceDsaSigner(s, s2);
    }
    
    public static JceDsaSigner signerFor(final String s, final Provider provider) {
        return new JceDsaSigner(s, provider);
    }
    
    private JceDsaSigner(final String s, final Object provider) {
        this.algorithm = String.format(JceDsaSigner.names[0], s);
        this.provider = provider;
    }

    
    @Override
    public Signature sign(final byte[] array, final PrivateKey privateKey) throws Exception {
        final java.security.Signature signatureEngine = createSignatureEngine();
        signatureEngine.initSign(privateKey);
        signatureEngine.update(array);
        return new Signature(KeyType.DSA.identifier, signatureEngine.sign());
    }
    
    @Override
    public void assertSignatureValid(final byte[] array, final PublicKey publicKey, final Signature signature) throws Exception {
        final java.security.Signature signatureEngine = createSignatureEngine();
        try {
            signatureEngine.initVerify(publicKey);
            signatureEngine.update(array);
            if (!signatureEngine.verify(signature.blob)) {
                throw new Signer.InvalidSignatureException();
            }
        }
        catch (Exception ex) { throw ex; }
        
    }
    
    @Override
    public String toString() {
        return JceDsaSigner.names[1] + algorithm + '\'' + '}';
    }
    
    private java.security.Signature createSignatureEngine() throws Exception {

            if (provider instanceof String) {
                return java.security.Signature.getInstance(algorithm, (String)provider);
            }
            if (provider instanceof Provider) {
                return java.security.Signature.getInstance(algorithm, (Provider)provider);
            }
            return java.security.Signature.getInstance(algorithm);
        
     
    }

}
