package com.elrorio.inet.mftserver;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.cli.Console;

@ComponentAnnotation
public class AgentConfigurationApplication {

    public static void main(String[] args) {
        new AgentStarter(new ConfigurationConsole(Console.systemConsole(), args), ApplicationFactory.create())
                .start();
    }

}
