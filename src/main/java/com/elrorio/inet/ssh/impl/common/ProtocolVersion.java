package com.elrorio.inet.ssh.impl.common;

import com.elrorio.util.Assert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProtocolVersion {

    private final int major;
    private final int minor;
    private final String
            softVersion,
            comments;

    public ProtocolVersion( final int major, final int minor, final String softVersion, String comments ) {
        Assert.greater( major, 0L, strings[0] );
        this.major = major;
        Assert.greaterOrEqual( minor, 0L, strings[0] );
        this.minor = minor;
        Assert.notNull( softVersion );
        this.softVersion = softVersion;
        this.comments = comments;
    }

    public ProtocolVersion( final String versionString ) {
        final Pattern pattern = Pattern.compile( versionPattern );
        final Matcher matcher = pattern.matcher( versionString );
        Assert.isTrue( matcher.matches(), strings[1] );
        major = Integer.parseInt( matcher.group( 1 ) );
        minor = Integer.parseInt( matcher.group( 2 ) );
        softVersion = matcher.group( 3 );
        comments = matcher.group( 4 );
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getComments() {
        return comments;
    }

    @Override
    public String toString() {
        final StringBuffer protocolVersionString = new StringBuffer();
        protocolVersionString
                .append( protocolPrefix )
                .append( dashChar )
                .append( major )
                .append( dotChar )
                .append( minor )
                .append( dashChar )
                .append( softVersion );
        if ( comments != null )
            protocolVersionString
                    .append( spaceChar )
                    .append( comments );

        return protocolVersionString.toString();
    }

    private static final String versionPattern ;
    private static final String protocolPrefix ;
    private static final char dashChar  = '-';
    private static final char dotChar   = '.';
    private static final char spaceChar = ' ';
    private static final String[] strings ;

    static {
        char[] _data = "".toCharArray();
        if ( _data.length < 2 )    _data[0] ^= 34;
        for ( int _i = 0, _len = _data.length; _i < _len; _i++ )  _data[_i] ^= (_i % 5) == 0 ? 10 :
                                                                              (_i % 5) == 1 ? 9 :
                                                                              (_i % 5) == 2 ? 41 :
                                                                              (_i % 5) == 3 ? 89 : 34 ;
        versionPattern = new String( _data ).intern();
        char[] _data1 = "".toCharArray();
        if ( _data1.length < 2 )    _data1[0] ^= 34;
        for ( int _i = 0, _len = _data1.length; _i < _len; _i++ )  _data1[_i] ^= (_i % 5) == 0 ? 10 :
                                                                              (_i % 5) == 1 ? 9 :
                                                                              (_i % 5) == 2 ? 41 :
                                                                              (_i % 5) == 3 ? 89 : 34 ;
        protocolPrefix = new String( _data1 ).intern();
        char[] _data2 = "".toCharArray();
        if ( _data2.length < 2 )    _data2[0] ^= 34;
        for ( int _i = 0, _len = _data2.length; _i < _len; _i++ )  _data2[_i] ^= (_i % 5) == 0 ? 10 :
                                                                              (_i % 5) == 1 ? 9 :
                                                                              (_i % 5) == 2 ? 41 :
                                                                              (_i % 5) == 3 ? 89 : 34 ;
        String _s1 = new String( _data2 ).intern();
        char[] _data3 = "".toCharArray();
        if ( _data3.length < 2 )    _data3[0] ^= 34;
        for ( int _i = 0, _len = _data3.length; _i < _len; _i++ )  _data3[_i] ^= (_i % 5) == 0 ? 10 :
                                                                              (_i % 5) == 1 ? 9 :
                                                                              (_i % 5) == 2 ? 41 :
                                                                              (_i % 5) == 3 ? 89 : 34 ;
        String _s2 = new String( _data3 ).intern();
        strings = new String[] {
             _s1,
             _s2,
        };
    }
}
