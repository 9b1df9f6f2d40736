package com.elrorio.inet.mftserver;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.cli.Console;

/**
 * Command line application that imports data exported with {@link H2DataExportApplication}.
 */
@ClassMarker
public class H2DataImportApplication {

    public static void main(String[] args) {
        new H2DataImporter(
                new H2DataImportArguments(Console.systemConsole(), args),
                ApplicationFactory.create()).execute();
    }

}
