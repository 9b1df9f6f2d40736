package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.inet.mft.management.descriptors.DatastoreServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.phone.phonefactor.PFServiceDescriptor;
import com.elrorio.inet.mftserver.operation.AttemptLimit;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@JsonDeserialize(using = ServiceDescriptorMixIn.Deserializer.class)
public interface ServiceDescriptorMixIn {

    interface Connection {

        @JsonProperty("maxTransferRate")
        Long getMaxTransferRateBytesPerSecond();

        @JsonProperty("maxIpFlaggingAttempts")
        AttemptLimit getIpFlaggingAuthenticationAttemptLimit();

        @JsonProperty("maxIpAuthorizationAttempts")
        AttemptLimit getIpBlockingAuthenticationAttemptLimit();

        @JsonProperty("maxAccountAuthorizationAttempts")
        AttemptLimit getAccountDisablingAuthenticationAttemptLimit();

        @JsonProperty("maxInvalidAuthentications")
        Integer getClosingConnectionAuthenticationAttemptLimit();

    }

    class Deserializer extends AttributeUniqueDeserializer<ServiceDescriptor> {

        private static final String[] serviceTypes;

        static {
            // Decodes the attribute values passed to register(); they are stored in two segments.
            String[] decoded = new String[4];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char chunkLength = '\u0004';
            int index = -1;
            int seed = 50;
            boolean lastSegment = false;
            while (true) {
                index++;
                char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
                int position = 0;
                do {
                    int key;
                    switch (position % 7) {
                        case 0:
                            key = 5;
                            break;
                        case 1:
                            key = 76;
                            break;
                        case 2:
                            key = 97;
                            break;
                        case 3:
                            key = 23;
                            break;
                        case 4:
                            key = 83;
                            break;
                        case 5:
                            key = 93;
                            break;
                        default:
                            key = 117;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ (seed ^ key));
                    position++;
                } while (position < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((index += chunkLength) < encodedLength) {
                    chunkLength = encoded.charAt(index);
                    continue;
                }
                if (lastSegment) {
                    break;
                }
                encoded = "";
                encodedLength = "".length();
                chunkLength = '\u0010';
                index = -1;
                seed = 121;
                lastSegment = true;
            }
            serviceTypes = decoded;
        }

        public Deserializer() {
            super(ServiceDescriptor.class);

            register(serviceTypes[1], TransportServiceDescriptor.class);
            register(serviceTypes[3], DatastoreServiceDescriptor.class);
            register(serviceTypes[0], LogServiceDescriptor.class);
            register(serviceTypes[2], PFServiceDescriptor.class);

        }

    }

}
