package com.elrorio.inet.ssh.types;

import com.elrorio.Checks;
import com.elrorio.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * SSH "name list" type: a string holding a separated list of names.
 */
public final class SshNameList implements Comparable {

    private static final String separator = "";
    private static final String altSeparator = "";

    private final byte[] encoded;
    private String[] names;

    private static final String[] decodedStrings = {
            decryptString( toXorChars( "" ) ),
            decryptString( toXorChars( "" ) ),
            decryptString( toXorChars( "" ) )};

    /**
     * Convenience method to read a value.
     *
     * @param inStream Input stream to read from.
     *
     * @throws java.io.IOException if an I/O error occurs.
     */
    public static byte[] readValue( InputStream inStream ) throws IOException {
        return SshString.readValue( inStream );
    }

    /**
     * Convenience method to write a value.
     *
     * @param value     Value to write.
     * @param outStream Output stream to write to.
     *
     * @throws java.io.IOException if an I/O error occurs.
     */
    public static void writeValue( byte[] value, OutputStream outStream ) throws IOException {
        SshString.writeValue( value, outStream );
    }

    /**
     * Method a "name list" from a <code>String</code> array.
     *
     * @param list String list.
     *
     * @return a SSH name list.
     */
    public static byte[] toByteArray( String[] list ) {

        StringBuffer tmp = new StringBuffer();
        for( int i = 0; i < list.length; i++ ) {

            if( i > 0 )
                tmp.append( separator );
            tmp.append( list[i] );
        }

        return StringUtils.toBytes( tmp.toString(), decodedStrings[2] );
    }

    public static String[] toStringArray( byte[] encodedList ) {
        return StringUtils.split( toString( encodedList ), separator, false );
    }

    public static String toString( byte[] encodedList ) {
        return StringUtils.newString( encodedList, decodedStrings[2] );
    }

    public static String[] readNamesFrom( InputStream inStream ) throws IOException {

        byte[] encodedList = SshString.readValue( inStream );
        String list = new String( encodedList, decodedStrings[1] );
        StringTokenizer tok = new StringTokenizer( list, separator );

        String[] names = new String[tok.countTokens()];
        for( int i = 0; i < names.length; i++ )
            names[i] = tok.nextToken();
        return names;
    }

    public static SshNameList readFrom( InputStream inStream ) throws IOException {

        byte[] encodedList = SshString.readValue( inStream );
        StringTokenizer tok = new StringTokenizer( new String( encodedList, decodedStrings[1] ), separator );

        String[] names = new String[tok.countTokens()];
        for( int i = 0; i < names.length; i++ )
            names[i] = tok.nextToken();

        return new SshNameList( names, encodedList );
    }

    public static void writeNamesTo( String[] names, OutputStream outStream ) throws IOException {
        Checks.checkNotNull( names );
        Checks.checkNotNull( outStream );
        SshString.writeValue( new SshNameList( names ).toString().getBytes( decodedStrings[1] ), outStream );
    }

    public SshNameList( String[] names ) {
        this( names, null );
    }

    private SshNameList( String[] names, byte[] encoded ) {

        Checks.checkNotNull( names );
        this.encoded = encoded;
        this.names = names;
    }

    public String[] getNames() {
        return (String[]) names.clone();
    }

    public String toString() {

        StringBuffer tmp = new StringBuffer();
        for( int i = 0; i < names.length; i++ ) {

            tmp.append( names[i] );
            if( i < names.length - 1 )
                tmp.append( separator );
        }

        return tmp.toString();
    }

    public boolean equals( Object o ) {

        if( this == o )
            return true;
        if( !(o instanceof SshNameList) )
            return false;

        SshNameList that = (SshNameList) o;
        return Arrays.equals( this.names, that.names );
    }

    public int hashCode() {

        int hash = 0;
        for( int i = 0; i < names.length; i++ )
            //noinspection MagicNumber
            hash = hash * 39 + names[i].hashCode();

        return hash;
    }

    public int compareTo( Object o ) {

        SshNameList t = (SshNameList) o;
        return toString().compareTo( t.toString() );
    }

    public void writeTo( OutputStream outStream ) throws IOException {

        Checks.checkNotNull( outStream );
        if( encoded != null )
            SshString.writeValue( encoded, outStream );
        else
            writeNamesTo( names, outStream );
    }

    public String getFirstCommonNameFrom( SshNameList list ) {

        List otherList = Arrays.asList( list.names );
        for( int i = 0; i < names.length; i++ )
            if( otherList.contains( names[i] ) )
                return names[i];

        throw new NoSuchElementException( decodedStrings[0] );
    }

    // --------------------------------------------------------------------------------------------
    // string deobfuscation
    // --------------------------------------------------------------------------------------------
    private static char[] toXorChars( String s ) {
        char[] c = s.toCharArray();
        //noinspection MagicNumber
        if( c.length < 2 )
            c[0] = (char) (c[0] ^ 0x3e);
        return c;
    }

    private static String decryptString( char[] c ) {
        for( int i = 0, len = c.length; i < len; i++ ) {
            int key;
            //noinspection MagicNumber
            switch( i % 5 ) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 62;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String( c ).intern();
    }
}
