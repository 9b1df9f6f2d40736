package com.elrorio.inet.gateway;

import com.elrorio.util.Internal;
import com.elrorio.util.Flags;

@Internal
public class H2DataExportApplication {

    public static void main( String[] args ) {
        final DataExportArguments arguments = new DataExportArguments( Flags.forConsole(), args );
        new DataExportRunner( arguments, GatewayFactory.forWorkingDirectory() ).run();
    }

    private H2DataExportApplication() {}
}
