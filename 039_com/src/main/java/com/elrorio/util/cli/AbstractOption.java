package com.elrorio.util.cli;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.ResettableIterator;

public abstract class AbstractOption implements Option
{
    protected AbstractOption(String name, boolean required, int position)
    {
        Assert.isValidString(name);
        Assert.inRangeInclusive(position, 0L, Integer.MAX_VALUE, strings[1]);

        this.name = name;
        this.position = position;
        this.required = required;
    }


    public String getName()
    {
        return name;
    }


    public boolean isRequired()
    {
        return required;
    }


    public int getPosition()
    {
        return position;
    }


    public String parse(ResettableIterator args)
    {
        try
        {
            Assert.notNull(args);

            return position == Integer.MAX_VALUE ? parseFreeOption(args) : parsePositionedOption(args);
        }
        catch( Exception e )
        {
            throw AbstractOption.<RuntimeException>rethrow(e);
        }
    }


    public int compareTo(Option o)
    {
        Integer intA = Integer.valueOf(getPosition());
        Integer intB = Integer.valueOf(o.getPosition());

        return intA.compareTo(intB);
    }


    public int compareTo(Object o)
    {
        return compareTo((Option) o);
    }


    public boolean equals(Object o)
    {
        try
        {
            if( this == o )
            {
                return true;
            }
            if( (o == null) || (getClass() != o.getClass()) )
            {
                return false;
            }
            AbstractOption that = (AbstractOption) o;
            if( position != that.position )
            {
                return false;
            }
            return (required == that.required) && name.equals(that.name);
        }
        catch( IllegalArgumentException e )
        {
            throw e;
        }
    }


    public int hashCode()
    {
        boolean s = Console.isVerbose();
        int result = name.hashCode();
        result = (29 * result) + (required ? 1 : 0);
        result = (29 * result) + position;

        if( !s )
        {
            Parameters.mark(new int[3]);
        }

        return result;
    }


    public String toString()
    {
        try
        {
            return required ? getOptionString() : (OPEN_BRACE + getOptionString() + CLOSE_BRACE);
        }
        catch( IllegalArgumentException e )
        {
            throw e;
        }
    }


    protected String parseFreeOption(ResettableIterator args) throws Exception
    {
        boolean s = Console.isVerbose();
        args.reset();
        while( args.hasNext() )
        {
            Argument argument = (Argument) args.next();
            if( !s )
            {
                break;
            }
            if( found(argument.value) )
            {
                if( !argument.parsed )
                {
                    return optionFound(argument, args);
                }
            }
        }

        return optionMissed();
    }


    protected String parsePositionedOption(ResettableIterator args) throws Exception
    {
        try
        {
            args.moveTo(position);
            Argument argument = (Argument) args.current();

            if( found(argument.value) )
            {
                if( !argument.parsed )
                {
                    return optionFound(argument, args);
                }
            }
        }
        catch( Exception e )
        {
            return optionMissed();
        }

        return optionMissed();
    }


    protected boolean found(String value)
    {
        return name.equals(value);
    }


    protected String optionFound(Argument argument, ResettableIterator args)
    {
        argument.parsed = true;
        return argument.value;
    }


    protected String optionMissed() throws Exception
    {
        try
        {
            if( required )
            {
                throw new IllegalArgumentException(strings[0]);
            }

            return null;
        }
        catch( IllegalArgumentException e )
        {
            throw e;
        }
    }


    protected String getOptionString()
    {
        return getName();
    }


    // rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    protected String name;
    protected boolean required;
    protected int position;


    private static final String[] strings;

    protected static final String OPEN_BRACE = "";
    protected static final String CLOSE_BRACE = "";
    protected static final String OPEN_PARAMETER_BRACE = "";
    protected static final String CLOSE_PARAMETER_BRACE = "";

    static
    {
        // decodes the string table; every chunk after the first is preceded by its length
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u001b';
        int offset = -1;
        while( true )
        {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for( int i = 0; i < chars.length; i++ )
            {
                int mask;
                switch( i % 7 )
                {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (87 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if( (offset += chunkLength) >= length )
            {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        strings = decoded;
    }
}
