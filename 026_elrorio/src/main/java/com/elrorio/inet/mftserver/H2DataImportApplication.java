package com.elrorio.inet.mftserver;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.cli.Console;

@ComponentAnnotation
public class H2DataImportApplication
{
    public static void main(String[] args) {
        new DataImportRunner(new DataImportArguments(Console.systemConsole(), args), ApplicationFactory.create()).run();
    }
}
