package com.elrorio.inet.mftserver;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsParser;
import com.elrorio.util.Parameters;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.ext.InvalidArgumentsException;
import com.elrorio.util.cli.ext.OptionFactory;
import com.elrorio.util.cli.ext.PairOption;
import com.elrorio.util.cli.ext.SingleOption;

import java.io.IOException;

public class AccountArguments
{

    private static final SingleOption       helpOption;

    private static final PairOption<String> agentOption;
    private static final PairOption<String> eventsOption;
    private static final PairOption<String> extOption;
    private static final PairOption<String> userOption;
    private static final PairOption<String> tokenOption;
    private static final PairOption<String> indexOption;
    private static final PairOption<String> propertyOption;
    private static final PairOption<String> nameOption;
    private static final PairOption<String> destDirectoryOption;
    private static final PairOption<String> destDirectoryInHexOption;

    private static final SingleOption       enabledOption;

    public static final String              USAGE;

    public final String                     agent;

    public final String                     events;

    public final String                     ext;

    public final String                     user;

    public final String                     token;

    public final String                     index;

    public final AccessPermissions          property;

    public final String                     name;

    public final String                     destDirectory;

    public final String                     destDirectoryInHex;

    public final boolean                    enabled;

    private static final String[]           strings;


    public static boolean hasHelpOption( String[] arguments ) throws InvalidArgumentsException
    {
        OptionFactory.defaultFactory().update( arguments, helpOption );
        return helpOption.present();
    }


    public static AccountArguments parse( String[] arguments, Console console ) throws InvalidArgumentsException, IOException
    {
        OptionFactory optionFactory = OptionFactory.defaultFactory();
        optionFactory.update( arguments, agentOption, eventsOption, extOption, userOption, tokenOption, indexOption,
                propertyOption, nameOption, destDirectoryOption, destDirectoryInHexOption, enabledOption );

        String agent = (agentOption.present() ? agentOption.value() : console.prompt( strings[4] ));
        String events = eventsOption.value();
        String ext = extOption.value();

        String user = (userOption.present() ? userOption.value() : console.prompt( strings[29] ));
        String token = (tokenOption.present() ? tokenOption.value() : promptPassword( console ));
        String index = null;
        if( indexOption.present() )
        {
            index = indexOption.value();
        }
        else if( !eventsOption.present() )
        {
            index = console.prompt( strings[19] );
        }

        AccessPermissions property;
        if( propertyOption.present() )
        {
            property = parsePermissions( propertyOption.value() );
        }
        else if( eventsOption.present() )
        {
            property = null;
        }
        else
        {
            property = new AccessPermissions();
        }

        String name = nameOption.value();
        String destDirectory = destDirectoryOption.value();
        String destDirectoryInHex = destDirectoryInHexOption.value();
        boolean enabled = enabledOption.present();

        return new AccountArguments( agent, events, ext, user, token, index, property, name, destDirectory,
                destDirectoryInHex, enabled );
    }


    private static String promptPassword( Console console ) throws IOException
    {
        String result;
        for( ;
        ;
         )
        {
            String prompt = console.promptMasked( strings[18] );
            String msg = console.promptMasked( strings[9] );
            if( !passwordsMismatch( prompt, msg, console ) )
            {
                result = prompt;
                break;
            }
        }
        return result;
    }


    private static boolean passwordsMismatch( String prompt, String msg, Console console )
    {
        boolean result = !prompt.equals( msg );
        if( result )
        {
            console.println( strings[12] );
        }
        return result;
    }


    private static AccessPermissions parsePermissions( String property ) throws InvalidArgumentsException
    {
        AccessPermissions result;
        try
        {
            result = AccessPermissionsParser.parse( property );
        }
        catch( Exception e )
        {
            throw new InvalidArgumentsException( e );
        }
        return result;
    }


    public AccountArguments( String agent, String events, String ext, String user, String token, String index,
            AccessPermissions property, String name, String destDirectory, String destDirectoryInHex, boolean enabled )
    {
        Parameters.assertNotNull( agent );
        this.agent = agent;
        Parameters.assertTrue( (events != null) || ((index != null) && (property != null)), strings[10] );
        this.events = events;
        this.ext = ((ext != null) ? ext : user);
        Parameters.assertNotNull( user );
        this.user = user;
        Parameters.assertNotNull( token );
        this.token = token;
        this.index = index;
        this.property = property;
        this.name = name;
        this.destDirectory = destDirectory;
        this.destDirectoryInHex = destDirectoryInHex;
        this.enabled = enabled;
    }


    @Override
    public String toString()
    {
        return new StringBuilder().append( strings[13] ).append( agent )
                .append( '\'' ).append( strings[7] ).append( events )
                .append( '\'' ).append( strings[15] ).append( ext )
                .append( '\'' ).append( strings[21] ).append( user )
                .append( '\'' ).append( strings[2] ).append( index )
                .append( '\'' ).append( strings[28] ).append( property )
                .append( strings[22] ).append( name )
                .append( '\'' ).append( strings[27] ).append( destDirectory )
                .append( '\'' ).append( strings[17] ).append( destDirectoryInHex )
                .append( '\'' ).append( strings[23] ).append( enabled )
                .append( '}' ).toString();
    }


    // Decodes one block of length-prefixed strings, each character XOR-ed with the block key and a rotating mask
    private static int decodeBlock( String block, int firstLength, int key, String[] target, int count )
    {
        int end = block.length();
        int length = firstLength;
        int position = 0;
        for( ;; )
        {
            char[] chars = block.substring( position, position + length ).toCharArray();
            int index = 0;
            do
            {
                chars[index] ^= key ^ mask( index % 7 );
                index++;
            }
            while( index < chars.length );
            target[count++] = new String( chars ).intern();
            position += length;
            if( position >= end )
            {
                return count;
            }
            length = block.charAt( position );
            position++;
        }
    }


    private static int mask( int slot )
    {
        switch( slot )
        {
        case 0:
            return 41;
        case 1:
            return 103;
        case 2:
            return 91;
        case 3:
            return 26;
        case 4:
            return 56;
        case 5:
            return 112;
        default:
            return 106;
        }
    }


    static
    {
        String[] decoded = new String[30];
        int count = 0;
        count = decodeBlock( "", '\u0002', 114, decoded, count );
        decodeBlock( "", '\u0016', 102, decoded, count );
        strings = decoded;

        USAGE = strings[1];
        helpOption = new SingleOption( strings[20], false );
        agentOption = PairOption.stringOption( strings[24], false );
        eventsOption = PairOption.stringOption( strings[25], false );
        extOption = PairOption.stringOption( strings[26], false );
        userOption = PairOption.stringOption( strings[5], false );
        tokenOption = PairOption.stringOption( strings[6], false );
        indexOption = PairOption.stringOption( strings[3], false );
        propertyOption = PairOption.stringOption( strings[14], false );
        nameOption = PairOption.stringOption( strings[8], false );
        destDirectoryOption = PairOption.stringOption( strings[16], false );
        destDirectoryInHexOption = PairOption.stringOption( strings[11], false );
        enabledOption = new SingleOption( strings[0], false );
    }

}
