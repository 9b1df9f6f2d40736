/*
 * Holds the parts of an identification line of the form SSH-major.minor-software, optionally
 * followed by a space and comments. It is either built from numbers or parsed from a line, and
 * toString turns it back into that text.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.util.Assert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProtocolVersion
{
    private static final String PREFIX = "SSH";
    private static final char PARTS_SEP = '-';
    private static final char VERSION_SEP = '.';
    private static final char COMMENTS_SEP = ' ';
    /**
     * Major is a single digit and minor one or more digits. Software is any run of printable
     * non-space characters. Comments come after one space and are optional; without them group 4
     * is null.
     */
    private static final String PATTERN = "^SSH-([0-9])\\.([0-9]+)-(\\p{Graph}*)(?: (.*))?+";

    private final int major;
    private final int minor;
    private final String softVersion;
    private final String comments;

    public ProtocolVersion( int major, int minor, String softVersion, String comments )
    {
        Assert.greater( major, 0L, "bad version" );
        this.major = major;
        Assert.greaterOrEqual( minor, 0L, "bad version" );
        this.minor = minor;
        Assert.notNull( softVersion );
        this.softVersion = softVersion;
        this.comments = comments;
    }

    /**
     * Example: "SSH-2.0-abc x y" gives major 2, minor 0, softVersion "abc" and comments "x y". A
     * line that does not match the whole pattern fails the assertion.
     */
    public ProtocolVersion( String data ) {
        Matcher matcher = Pattern.compile( PATTERN ).matcher( data );
        Assert.isTrue( matcher.matches(), "bad version data" );
        major = Integer.parseInt( matcher.group( 1 ));
        minor = Integer.parseInt( matcher.group( 2 ));
        softVersion = matcher.group( 3 );
        comments = matcher.group( 4 );
    }

    public int getMajor()
    {
        return major;
    }

    public int getMinor()
    {
        return minor;
    }

    public String getSoftVersion()
    {
        return softVersion;
    }

    public String getComments()
    {
        return comments;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( PREFIX );
        buffer.append( PARTS_SEP );
        buffer.append( major );
        buffer.append( VERSION_SEP );
        buffer.append( minor );
        buffer.append( PARTS_SEP );
        buffer.append( softVersion );
        // Null comments add no trailing space, so new ProtocolVersion(2, 0, "abc", null) prints
        // "SSH-2.0-abc".
        if( comments != null ) {
            buffer.append( COMMENTS_SEP );
            buffer.append( comments );
        }
        return buffer.toString();
    }
}
