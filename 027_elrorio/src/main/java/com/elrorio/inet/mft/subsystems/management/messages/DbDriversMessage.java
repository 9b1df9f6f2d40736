/*
 * Carries an array of database driver names over a management connection. accept calls the
 * DbDriversMessage$Handler's handle with this message and the connection, which routes the message
 * to the code for its type. The drivers array is never null: constructor and setter assert it, and
 * the no-arg constructor uses an empty array.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class DbDriversMessage implements Message<DbDriversMessage$Handler> {

    /**
     * Stored and returned as the same array object, so outside edits show up in the message.
     */
    private String[] drivers;

    public DbDriversMessage(String[] drivers) {
        Assert.notNull( drivers );
        this.drivers = drivers;
    }


    public DbDriversMessage() {
        this( new String[0] );
    }

    public void accept(DbDriversMessage$Handler handler, ManagementConnection connection) {
        handler.handle( this, connection );
    }


    public String[] getDrivers() {
        return drivers;
    }

    public void setDrivers(String[] drivers) {
        Assert.notNull( drivers );
        this.drivers = drivers;
    }

    public String toString() {
        // Arrays.toString lists the names between the label and the closing '}'.
        return driversLabel + Arrays.toString( drivers ) + '}';
    }

    /**
     * Longer strings are returned as is; only a one-character string has its first char XORed.
     */
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if( chars.length < 2 )
           chars[0] = (char) ( chars[0] ^ 122 );
        return chars;
    }

    /**
     * XORs each char in place with its position mask and returns the interned String.
     */
    private static String unscrambleString(char[] scrambledChars) {
        char[] chars = scrambledChars;
        for( int i = 0, n = chars.length; i < n; ++i )
           chars[i] = (char) ( chars[i] ^ getCharacterMask( i ) );
        return new String(chars).intern();
    }

    /**
     * The mask is chosen by position modulo 5, so it repeats every five chars.
     */
    private static int getCharacterMask(int i) {
        switch( i % 5 ) {
        case 0:
           return 115;
        case 1:
           return 11;
        case 2:
           return 34;
        case 3:
           return 42;
        case 4:
        default:
           return 122;
        }
    }


    /**
     * Fixed once during class initialization and used as the toString prefix.
     */
    private static final String driversLabel  = unscrambleString(scrambleChars( "" ));

}
