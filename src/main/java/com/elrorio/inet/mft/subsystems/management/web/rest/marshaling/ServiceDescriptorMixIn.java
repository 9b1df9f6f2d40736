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

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)@JsonDeserialize(using=ServiceDescriptorMixIn.Deserializer.class)
public interface ServiceDescriptorMixIn {

    interface Connection {

        @JsonProperty("maxAccountAuthorizationAttempts")
        AttemptLimit getAccountDisablingAuthenticationAttemptLimit();

        @JsonProperty("maxIpBlockingAttempts")
        @JsonAlias("maxIpAuthorizationAttempts")
        AttemptLimit getIpBlockingAuthenticationAttemptLimit();

        @JsonProperty("maxIpFlaggingAttempts")
        AttemptLimit getIpFlaggingAuthenticationAttemptLimit();

        @JsonProperty("maxInvalidAuthentications")
        Integer getClosingConnectionAuthenticationAttemptLimit();

        @JsonProperty("maxIpBlockingConnections")
        ConnectionLimit getIpBlockingConnectionLimit();

        @JsonProperty("maxIpFlaggingConnections")
        ConnectionLimit getIpFlaggingConnectionLimit();

        @JsonProperty("maxTransferRate")
        Long getMaxTransferRateBytesPerSecond();

    }

    class Deserializer extends AttributeUniqueDeserializer<ServiceDescriptor> {
        private static final String[] TYPE_NAMES;

        static {
            // decodes length-prefixed segments from two blocks, each with its own key and a shared 7-step mask
            String[] names = new String[4];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char segmentLength = '\b';
            int position = -1;
            int key = 115;
            boolean secondBlock = false;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 45;
                            break;
                        case 1:
                            mask = 31;
                            break;
                        case 2:
                            mask = 77;
                            break;
                        case 3:
                            mask = 13;
                            break;
                        case 4:
                            mask = 47;
                            break;
                        case 5:
                            mask = 65;
                            break;
                        default:
                            mask = 64;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                names[count++] = new String(chars).intern();
                if ((position += segmentLength) < encodedLength) {
                    segmentLength = encoded.charAt(position);
                    continue;
                }
                if (secondBlock) {
                    break;
                }
                encoded = "";
                encodedLength = "".length();
                segmentLength = '\u0007';
                position = -1;
                key = 16;
                secondBlock = true;
            }
            TYPE_NAMES = names;
        }

        public Deserializer() {
            super(ServiceDescriptor.class);
            register(TYPE_NAMES[0], TransportServiceDescriptor.class);
            register(TYPE_NAMES[2], DatastoreServiceDescriptor.class);
            register(TYPE_NAMES[1], LogServiceDescriptor.class);
            register(TYPE_NAMES[3], PFServiceDescriptor.class);
        }

    }

}
