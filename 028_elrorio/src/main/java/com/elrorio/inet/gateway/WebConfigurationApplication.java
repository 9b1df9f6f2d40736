package com.elrorio.inet.gateway;

import com.elrorio.util.CodecMarker;
import com.elrorio.util.Flags;

@CodecMarker
public class WebConfigurationApplication {
    public static void main(String[] args) {
        new ApplicationRunner(new ApplicationArguments(Flags.defaults(), args), GatewayFactory.forWorkingDirectory()).run();
    }

    private WebConfigurationApplication() {
    }
}
