package com.elrorio.inet.ssh.impl.jce;

import com.elrorio.inet.ssh.impl.common.Mac;
import com.elrorio.inet.ssh.impl.common.MacFactory;
import com.elrorio.util.Assert;

public final class JceMacFactory implements MacFactory {

    private final String provider;
    private final String algorithm;
    private final int keyLength;

    public JceMacFactory( final String algorithm, final String provider, final int keyLength ) {
        this.provider  = provider;
        Assert.isValidString( algorithm );
        this.algorithm = algorithm;
        Assert.greater( keyLength, 0L, greaterMessage );
        this.keyLength = keyLength;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public Mac create( final byte[] key ) {
        return new JceMac( algorithm, provider, key );
    }

    private static final String greaterMessage ;
    static {
        char[] _data = "".toCharArray();
        if ( _data.length < 2 )    _data[0] ^= 114;
        for ( int _i = 0, _len = _data.length; _i < _len; _i++ )  _data[_i] ^= (_i % 5) == 0 ? 84 :
                                                                              (_i % 5) == 1 ? 61 :
                                                                              (_i % 5) == 2 ? 68 :
                                                                              (_i % 5) == 3 ? 122 : 114 ;
        greaterMessage = new String( _data ).intern();
    }
}
