package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Cipher;
import com.elrorio.inet.ssh.impl.common.CipherFactory;
import com.elrorio.util.Assert;

public final class JceCipherFactory implements CipherFactory {

    private final String provider;
    private final String algorithm;
    private final int keyLength;
    private final int blockLength;

    public JceCipherFactory( final String algorithm, final String provider,
                             final int keyLength, final int blockLength ) {
        this.provider    = provider;
        Assert.isValidString( algorithm );
        this.algorithm   = algorithm;
        Assert.greater( keyLength, 0L, greaterMessage );
        this.keyLength   = keyLength;
        Assert.greater( blockLength, 0L, greaterMessage );
        this.blockLength = blockLength;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public int getBlockLength() {
        return blockLength;
    }

    public Cipher createEncipher( final byte[] key, final byte[] iv ) {
        return JceCipher.createEncipher( algorithm, provider, key, iv );
    }

    public Cipher createDecipher( final byte[] key, final byte[] iv ) {
        return JceCipher.createDecipher( algorithm, provider, key, iv );
    }

    private static final String greaterMessage ;
    static {
        char[] _data = "".toCharArray();
        if ( _data.length < 2 )    _data[0] ^= 21;
        for ( int _i = 0, _len = _data.length; _i < _len; _i++ )  _data[_i] ^= (_i % 5) == 0 ? 88 :
                                                                              (_i % 5) == 1 ? 12 :
                                                                              (_i % 5) == 2 ? 103 :
                                                                              (_i % 5) == 3 ? 35 : 21 ;
        greaterMessage = new String( _data ).intern();
    }
}
