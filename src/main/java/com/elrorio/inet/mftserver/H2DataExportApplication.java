package com.elrorio.inet.mftserver;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.cli.Console;

/**
 * Command line application that exports data from an MFT Server system that relies on the H2 embedded
 * database. The exported data can be imported with {@link H2DataImportApplication}.
 */
@ClassMarker
public class H2DataExportApplication {

    public static void main(String[] args) {
        new H2DataExporter(
                new H2DataExportArguments(Console.systemConsole(), args),
                ApplicationFactory.create()
        ).execute();
    }

}
