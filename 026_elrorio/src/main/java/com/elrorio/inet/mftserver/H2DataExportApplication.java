package com.elrorio.inet.mftserver;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.cli.Console;

@ComponentAnnotation
public class H2DataExportApplication
{
    public static void main(String[] args) {
        new DataExportRunner(new DataExportArguments(Console.systemConsole(), args), ApplicationFactory.create()).run();
    }
}
