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

    interface Connection {

        @JsonProperty("maxIpFlaggingConnections")
        ConnectionLimit getIpFlaggingConnectionLimit();

        @JsonProperty("maxIpBlockingConnections")
        ConnectionLimit getIpBlockingConnectionLimit();

        @JsonProperty("maxInvalidAuthentications")
        Integer getClosingConnectionAuthenticationAttemptLimit();

        @JsonProperty("maxIpFlaggingAttempts")
        AttemptLimit getIpFlaggingAuthenticationAttemptLimit();

        @JsonAlias("maxIpAuthorizationAttempts")
        @JsonProperty("maxIpBlockingAttempts")
        AttemptLimit getIpBlockingAuthenticationAttemptLimit();

        @JsonProperty("maxAccountAuthorizationAttempts")
        AttemptLimit getAccountDisablingAuthenticationAttemptLimit();

        @JsonProperty("maxTransferRate")
        Long getMaxTransferRateBytesPerSecond();
    }

    class Deserializer extends AttributeUniqueDeserializer<ServiceDescriptor> {

        private static final String[] lookupStrings;

        // Decodes the encoded lookup strings chunk by chunk, from two encoded blocks with different seeds.
        static {
            String[] lookupStrings2 = new String[4];
            int count = 0;
            String lookupString = "";
            int length = "".length();
            char ch = '\u0007';
            int n = -1;
            int seed = 82;
            boolean secondBlock = false;
            while (true) {
                n++;
                char[] chars = lookupString.substring(n, n + ch).toCharArray();
                int charIndex = 0;
                do {
                    int key;
                    switch (charIndex % 7) {
                        case 0:
                            key = 118;
                            break;
                        case 1:
                            key = 74;
                            break;
                        case 2:
                            key = 77;
                            break;
                        case 3:
                            key = 48;
                            break;
                        case 4:
                            key = 62;
                            break;
                        case 5:
                            key = 74;
                            break;
                        default:
                            key = 81;
                            break;
                    }
                    chars[charIndex] = (char) (chars[charIndex] ^ (seed ^ key));
                    charIndex++;
                } while (charIndex < chars.length);
                lookupStrings2[count++] = new String(chars).intern();
                if ((n += ch) < length) {
                    ch = lookupString.charAt(n);
                    continue;
                }
                if (secondBlock) {
                    break;
                }
                lookupString = "";
                length = "".length();
                ch = '\b';
                n = -1;
                seed = 6;
                secondBlock = true;
            }
            lookupStrings = lookupStrings2;
        }

        public Deserializer() {
            super(ServiceDescriptor.class);

            register(lookupStrings[2], TransportServiceDescriptor.class);

            register(lookupStrings[0], DatastoreServiceDescriptor.class);

            register(lookupStrings[3], LogServiceDescriptor.class);

            register(lookupStrings[1], PFServiceDescriptor.class);
        }
    }
}
