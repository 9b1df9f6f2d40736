package com.elrorio.inet.gateway;

import com.elrorio.util.Internal;
import com.elrorio.util.Flags;

@Internal
public class WebConfigurationApplication {
    public static void main(String[] args) {
        new ApplicationRunner(new ApplicationArguments(Flags.defaults(), args), GatewayFactory.forWorkingDirectory()).run();
    }

    private WebConfigurationApplication() {
    }
}
