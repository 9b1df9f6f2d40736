package com.elrorio.inet;

public class NamedValue3
    extends HandledMessage<MessageHandler7>
{

    public final String name;

    public final Parser reference;

    public NamedValue3(
          String name,
          Parser reference )
    {
        com.elrorio.Preconditions2.checkNotNull( ( Object ) name );
        this.name = name;

        com.elrorio.Preconditions2.checkNotNull(
                reference );

        this.reference = reference;
    }

    @Override
    public void handle(
          MessageHandler7 messageHandler,
          com.elrorio.Writer2<Message2> writer )
    {
        messageHandler.handle(this, writer);
    }

    @Override
    public String toString()
    {
        StringBuilder builder =
                new StringBuilder();

        builder.append( STRINGS[1]
                        + name );
        builder.append( '\'' );
        builder.append( STRINGS[0]
                        + reference );
        builder.append( '}' );

        return builder.toString();
    }

    private static final String[] STRINGS;

    static {
        String[] strings =
                new String[2];

        strings[0] = decodeString(decodeChars(""));

        strings[1] = decodeString(decodeChars(""));

        STRINGS = strings;
    }
    private static String decodeString(
          char[] value )
    {
        int length = value.length;

        for( int i = 0; i < length; i++ )
        {
            value[i] =
                    ( char ) (value[i]
                              ^ (i % 5 == 0
                               ? 107
                               : i % 5 == 1
                           ? 59
                           : i % 5 == 2 ? 89
                                      : i % 5 == 3 ? 12
                                                 : 14));
        }

        return new String( value ).intern();
    }

    private static char[] decodeChars(
          String name )
    {
        char[] array = name.toCharArray();

        if( array.length < 2 )
            array[0] =
                ( char )
                    ( array[0]
                      ^ 14 );

        return array;
    }

}
