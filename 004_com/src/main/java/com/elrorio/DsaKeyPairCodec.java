package com.elrorio;

import com.elrorio.inet.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

public class DsaKeyPairCodec implements ReadWriter<KeyPair> {
    
    private final Provider provider;

    private static final String algorithm = decode(chars(
      ""
    ));
    
    public static KeyPair readKeyPair(InputStream is, Provider provider) throws IOException {
        int flags = CodecFlags.flags;
        byte[] bytes = StreamIO.readAllBytes(is);
        KeyPair keyPair;
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
    
            KeyFactory keyFactory = provider != null ?
              KeyFactory.getInstance(algorithm, provider) :
              KeyFactory.getInstance(algorithm);
            
            DSAPrivateKey privKey = (DSAPrivateKey) keyFactory.generatePrivate(keySpec);
            
            DSAParams params = privKey.getParams();
            
            BigInteger x = privKey.getX();
            
            // public value y = g^x mod p
            BigInteger y = params.getG().modPow(x, params.getP());
    
            PublicKey publicKey = keyFactory.generatePublic(new DSAPublicKeySpec(y, params.getP(), params.getQ(), params.getG()));
            
            keyPair = new KeyPair(publicKey, privKey);
        }catch(Exception e){
            throw Exceptions.wrap(e);
        }
        if(flags != 0) {
            Message.enabled = !Message.enabled;
        }
        return keyPair;
    }
    
    public static void writeKeyPair(KeyPair keyPair, OutputStream os) throws IOException {
        try {
            os.write(keyPair.getPrivate().getEncoded());
        }catch(Exception e){
            throw Exceptions.wrap(e);
        }
    }
    
    public static DsaKeyPairCodec defaultCodec()
    {
        return new DsaKeyPairCodec(null);
    }

    public static DsaKeyPairCodec providerCodec()
    {
        return new DsaKeyPairCodec(Providers.defaultProvider());
    }
    
    public DsaKeyPairCodec(Provider provider) {
        this.provider = provider;
    }
    
    public KeyPair read(InputStream is) throws IOException {
        return readKeyPair(is, provider);    
    }
    
    public void write(KeyPair keyPair, OutputStream os) throws IOException {
        writeKeyPair(keyPair, os);
    }

    private static char[] chars(String valueChars)
    {
        char[] valueCharArray = valueChars.toCharArray();
        if(valueCharArray.length < 2) valueCharArray[0] ^= 115;
        
        return valueCharArray;
    }

    private static String decode(char[] chars)
    {
        for(int index = 0, length = chars.length;length > index;index++)
            chars[index] = (char)(chars[index] ^ (int)((index % 5) == 0 ? 102 : (index % 5) == 1 ? 44 : (index % 5) == 2 ? 1 : (index % 5) == 3 ? 63 : 115));

        return new String(chars).intern();
    }
    
}
