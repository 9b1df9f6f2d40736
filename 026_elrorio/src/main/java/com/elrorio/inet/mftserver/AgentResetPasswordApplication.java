package com.elrorio.inet.mftserver;

import com.elrorio.util.ComponentAnnotation;

@ComponentAnnotation
public class AgentResetPasswordApplication {

    public static void main(String[] args) {
        new AgentSynchronizer(new ResetPasswordConsole(System.console(), args), ApplicationFactory.create()).launch();
    }

}
