package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mftserver.operation.connection.AttemptLimit;
import com.elrorio.inet.mftserver.operation.connection.ConnectionLimit;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonDeserialize(using = ServiceDescriptorMixIn.Deserializer.class)
public interface ServiceDescriptorMixIn {

    public interface Connection {

        @JsonProperty("maxTransferRate") Long getMaxTransferRateBytesPerSecond();

        @JsonProperty("maxInvalidAuthentications") Integer getClosingConnectionAuthenticationAttemptLimit();

        @JsonProperty("maxAccountAuthorizationAttempts") AttemptLimit getAccountDisablingAuthenticationAttemptLimit();

        @JsonAlias("maxIpAuthorizationAttempts") @JsonProperty("maxIpBlockingAttempts") AttemptLimit getIpBlockingAuthenticationAttemptLimit();

        @JsonProperty("maxIpFlaggingAttempts") AttemptLimit getIpFlaggingAuthenticationAttemptLimit();

        @JsonProperty("maxIpBlockingConnections") ConnectionLimit getIpBlockingConnectionLimit();

        @JsonProperty("maxIpFlaggingConnections") ConnectionLimit getIpFlaggingConnectionLimit();

    }

    public class Deserializer extends AttributeUniqueDeserializer<ServiceDescriptor> {

        private static final String[] NAMES;

        // Decodes two packed sources in turn: segments prefixed by their length, each char xor-ed with a rotating key
        static {
            String[] names = new String[4];
            int count = 0;
            String[] sources = {"", ""};
            char[] firstLengths = {'\u0010', '\b'};
            int[] seeds = {51, 85};
            int[] keys = {58, 40, 47, 7, 113, 72, 98};
            for (int part = 0; part < sources.length; part++) {
                String source = sources[part];
                int length = firstLengths[part];
                int start = 0;
                while (true) {
                    char[] chars = source.substring(start, start + length).toCharArray();
                    for (int index = 0; index < chars.length; index++) {
                        chars[index] = (char) (chars[index] ^ (seeds[part] ^ keys[index % 7]));
                    }
                    names[count++] = new String(chars).intern();
                    start += length;
                    if (start < source.length()) {
                        length = source.charAt(start);
                        start++;
                    } else {
                        break;
                    }
                }
            }
            NAMES = names;
        }

        public Deserializer() {
            super(ServiceDescriptor.class);
            register(NAMES[2], TransportServiceDescriptor.class);
            register(NAMES[1], DatastoreServiceDescriptor.class);
            register(NAMES[3], LogServiceDescriptor.class);
            register(NAMES[0], PFServiceDescriptor.class);
        }
    }

}
