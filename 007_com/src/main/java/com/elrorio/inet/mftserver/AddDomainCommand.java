package com.elrorio.inet.mftserver;

import com.elrorio.inet.mft.AbstractCommand;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.cli.SingleOption;
import com.elrorio.util.log.LogTools;

@ClassMarker
/**
 * MFT Server Add Domain CLI Command
 */
public class AddDomainCommand extends AbstractCommand {

    public static void main( String[]	aArgs )
                    throws Exception
    {
        LogTools.suppressLogging();

        try
        {
            CMD.setArguments( aArgs );
            if ( CMD.isSet( HELP_OPT ) )
            {
                printUsage();
                System.exit( 1 );
            }

            AbstractCommand			lCommand;

            lCommand = createCommand();

            lCommand.execute();
        }
        catch( Exception eUtil )
        {
            System.out.println(MESSAGES[0]	);
            eUtil.printStackTrace(	System.out );
        }
    }


    private static void printUsage()
    {
        System.out.println(MESSAGES[14]	);
        System.out.println();
        System.out.println(MESSAGES[15]	);
        System.out.println();
        System.out.println(MESSAGES[7]		);
        System.out.println(MESSAGES[13]	);
        System.out.println(MESSAGES[5]	);
    }


    private static AbstractCommand createCommand()
                    throws Exception
    {
        String		lDomain;
        String		lLogDirectory;


        lDomain 				= getStringValue( CMD, DOMAIN_OPT,		MESSAGES[11] );
        lLogDirectory		 	= getStringValue( CMD, LOG_DIRECTORY_OPT, MESSAGES[9] );

        return new AddDomainCommand( getConfigurationFile(), lDomain, lLogDirectory );
    }


    public AddDomainCommand(	String 	aConfigurationFile,
                    String		aDomain,
                    String		aLogDirectory )
    {
        super( aConfigurationFile );

        domain					= aDomain;
        logDirectory			= aLogDirectory;
    }

    @Override
    protected void process() throws Exception
    {
        DomainDescriptor				lDomain;


        System.out.println( MESSAGES[4] + domain + MESSAGES[1] );



        lDomain = createDomainDescriptor();
        client.addDomain( lDomain );
        client.selectDomain( domain );


        System.out.println( 	MESSAGES[10] 	+
                                 domain 				+
                        MESSAGES[6] ) ;
    }


    private DomainDescriptor createDomainDescriptor()
    {
        DomainDescriptor				lDomainDescriptor;


        lDomainDescriptor = new DomainDescriptor( 	domain,
                                                        "" 	);


        FileLogServiceDescriptor			lServiceDescriptor;


        lServiceDescriptor = new FileLogServiceDescriptor(
                logDirectory, MESSAGES[16],	0L );
        lDomainDescriptor.addServiceDescriptor( lServiceDescriptor );


        return lDomainDescriptor;
    }

    private static final String[] MESSAGES = new String[18];
    static {
        // Each part holds length-prefixed chunks; the first chunk's length is given separately.
        String[] parts = {"", ""};
        char[] firstLengths = {'\u0014', '\u0005'};
        int[] keys = {50, 62};
        int[] mask = {29, 124, 59, 1, 31, 4, 31};
        int n = 0;
        for (int part = 0; part < parts.length; part++) {
            String encoded = parts[part];
            int length = firstLengths[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + length).toCharArray();
                int k = 0;
                do {
                    chars[k] = (char) (chars[k] ^ (keys[part] ^ mask[k % 7]));
                    k++;
                } while (k < chars.length);
                MESSAGES[n++] = new String(chars).intern();
                position += length;
                if (position >= encoded.length()) {
                    break;
                }
                length = encoded.charAt(position);
            }
        }
    }

    private static final PairOption DOMAIN_OPT = new PairOption(MESSAGES[12], MESSAGES[3], false, Integer.MAX_VALUE);

    private static final PairOption LOG_DIRECTORY_OPT = new PairOption(MESSAGES[2], MESSAGES[8], false, Integer.MAX_VALUE);

    private static final SingleOption		HELP_OPT 				= new SingleOption( MESSAGES[17], false, Integer.MAX_VALUE );

    private static final CommandLine CMD = new CommandLine(DOMAIN_OPT, LOG_DIRECTORY_OPT, HELP_OPT);

    private final String						domain;

    private final String						logDirectory;

}
