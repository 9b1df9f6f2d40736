package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogConfiguration;

public interface ManagementExtendedLogConfigurationMixIn {

    abstract class SplunkHttpDataMixIn extends ManagementExtendedLogConfiguration.SplunkHttpData {

        private static String configValue;

        @Override
        @JsonProperty("timeout")
        @JsonAlias("connectionTimeoutMillis")
        public abstract long getConnectionTimeoutMillis();

        static {
            if (getConfigValue() == null) {
                setConfigValue("");
            }
        }

        public static void setConfigValue(String configValue) {
            SplunkHttpDataMixIn.configValue = configValue;
        }

        public static String getConfigValue() {
            return configValue;
        }
    }
}
