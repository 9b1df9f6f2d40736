/*
 * Splits a command line into space-separated tokens and writes tokens back, byte by byte, in a
 * charset the caller names. Assemblers read a line with one readValue call per token, in the order
 * they wrote the tokens; each read also consumes the space that ends its token.
 */
package com.elrorio.inet.ftp.common.commands;

import com.elrorio.util.Buffer;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Lexeme
{

    public static final char SEPARATOR = ' ';
    public static final char QUOTE = '"';

    /**
     * Skips leading spaces and returns null at end of stream. It then collects bytes until end of
     * stream or, unless includeSpaces is set, until a space, so with includeSpaces the value runs
     * to end of stream.
     */
    public static String readValue(InputStream in, boolean includeSpaces, String encoding) throws IOException
    {
        int b;
        Buffer buffer = new Buffer(10);
        while ((b = in.read()) == SEPARATOR);

        if (b == -1)
        {
            return null;
        }

        buffer.append((byte) b);

        while ((b = in.read()) != -1 && (includeSpaces || b != SEPARATOR))
        {
            buffer.append((byte) b);
        }

        return buffer.getLength() > 0 ? StringTools.decode(buffer.getBuffer(), 0, buffer.getLength(), encoding) : null;
    }

    public static String readValue(InputStream in, String encoding) throws IOException
    {
        int b;
        Buffer buffer = new Buffer(10);

        while ((b = in.read()) == SEPARATOR);

        if (b == -1)
        {
            return null;
        }

        // A leading quote starts a quoted value: spaces are kept, and the closing quote ends the
        // value and is consumed but not stored. For input '  "a b" c' the result is "a b" and ' c'
        // stays unread; an empty pair "" yields null.
        boolean openQuote = b == QUOTE;
        if (!openQuote)
        {
            buffer.append((byte) b);
        }

        while (((b = in.read()) != -1) && (b != SEPARATOR || openQuote) && (!openQuote || b != QUOTE))
        {
            buffer.append((byte) b);
        }

        return buffer.getLength() > 0 ? StringTools.decode(buffer.getBuffer(), 0, buffer.getLength(), encoding) : null;
    }

    public static void writeValue(String value, String encoding, boolean toQuote, boolean insertSpace, OutputStream out)
    throws IOException
    {
        // A value that StringTools.isValidString rejects is dropped entirely, leading space
        // included.
        if (!StringTools.isValidString(value))
        {
            return;
        }

        if (insertSpace)
        {
            out.write(' ');
        }

        byte[] bytes = StringTools.encode(value, encoding);
        // Quotes only when toQuote is set and the value contains a space; otherwise the bytes go
        // out bare.
        if (toQuote && value.indexOf(SEPARATOR) != -1)
        {
            out.write('"');
            out.write(bytes);
            out.write('"');
        }
        else
        {
            out.write(bytes);
        }
    }

    private Lexeme()
    {
    }

}
