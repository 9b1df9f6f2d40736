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
import com.elrorio.inet.mftserver.operation.AttemptLimit;
import com.elrorio.inet.mftserver.operation.ConnectionLimit;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonDeserialize(using = ServiceDescriptorMixIn.Deserializer.class)
public interface ServiceDescriptorMixIn {

    class Deserializer
            extends AttributeUniqueDeserializer<ServiceDescriptor> {
        private static final String[] names;

        static {
            // unpacks two string tables: length-prefixed segments, each char masked by its position and the table's key
            String[] decoded = new String[4];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int segmentLength = 16;
            int key = 24;
            boolean secondTable = false;
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 77;
                            break;
                        case 1:
                            mask = 41;
                            break;
                        case 2:
                            mask = 58;
                            break;
                        case 3:
                            mask = 15;
                            break;
                        case 4:
                            mask = 16;
                            break;
                        case 5:
                            mask = 12;
                            break;
                        default:
                            mask = 40;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += segmentLength) < packedLength) {
                    segmentLength = packed.charAt(offset);
                    continue;
                }
                if (secondTable) {
                    break;
                }
                packed = "";
                packedLength = packed.length();
                segmentLength = 4;
                key = 83;
                secondTable = true;
                offset = -1;
            }
            names = decoded;
        }

        public Deserializer() {
            super(ServiceDescriptor.class);
            register(names[1], TransportServiceDescriptor.class);
            register(names[3], DatastoreServiceDescriptor.class);
            register(names[2], LogServiceDescriptor.class);
            register(names[0], PFServiceDescriptor.class);
        }
    }

    interface Connection {

        @JsonProperty("maxTransferRate")
        Long getMaxTransferRateBytesPerSecond();

        @JsonProperty("maxAccountAuthorizationAttempts")
        AttemptLimit getAccountDisablingAuthenticationAttemptLimit();

        @JsonAlias("maxIpAuthorizationAttempts")
        @JsonProperty("maxIpBlockingAttempts")
        AttemptLimit getIpBlockingAuthenticationAttemptLimit();

        @JsonProperty("maxIpFlaggingAttempts")
        AttemptLimit getIpFlaggingAuthenticationAttemptLimit();

        @JsonProperty("maxInvalidAuthentications")
        Integer getClosingConnectionAuthenticationAttemptLimit();

        @JsonProperty("maxIpBlockingConnections")
        ConnectionLimit getIpBlockingConnectionLimit();

        @JsonProperty("maxIpFlaggingConnections")
        ConnectionLimit getIpFlaggingConnectionLimit();

    }
}
