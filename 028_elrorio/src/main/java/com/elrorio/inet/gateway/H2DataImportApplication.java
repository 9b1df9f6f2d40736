package com.elrorio.inet.gateway;

import com.elrorio.util.Internal;
import com.elrorio.util.Flags;

@Internal
public class H2DataImportApplication {

    public static void main( String[] args ) {
        final DataImportArguments arguments = new DataImportArguments( Flags.forConsole(), args );
        new DataImportRunner( arguments, GatewayFactory.forWorkingDirectory() ).run();
    }

    private H2DataImportApplication() {}
}
