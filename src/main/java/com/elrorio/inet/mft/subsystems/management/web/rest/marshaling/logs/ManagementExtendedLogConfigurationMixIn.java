package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.elrorio.inet.mftserver.operation.log.management.ManagementExtendedLogConfiguration;

public interface ManagementExtendedLogConfigurationMixIn {
    abstract class SplunkHttpDataMixIn extends ManagementExtendedLogConfiguration.SplunkHttpData {
        private static boolean initialized;

        @Override
        @JsonProperty("timeout")
        @JsonAlias("connectionTimeoutMillis")
        public abstract long getConnectionTimeoutMillis();

        public static void setInitialized(boolean initialized) {
            SplunkHttpDataMixIn.initialized = initialized;
        }

        public static boolean isInitialized() {
            return initialized;
        }

        public static boolean isUninitialized() {
            return isInitialized() == false;
        }

        static {
            if (isUninitialized() == false) {
                setInitialized(true);
            }
        }
    }
}
