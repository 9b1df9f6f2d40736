package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Component;
import com.elrorio.util.ConfigException;
import com.elrorio.util.RecordAlreadyExistsException;
import com.elrorio.util.RecordNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class TransportServiceRegistry implements Component {

    private final Map<String, TransportService<TransportServer>> services = new HashMap<>();
    private static final String[] MESSAGES;

    public synchronized List<TransportServiceSummary> getSummaries() {
        List<TransportServiceSummary> summaries = new ArrayList<>(services.size());
        String marker = TransportServiceSummary.marker();
        for (TransportService<TransportServer> service : services.values()) {
            TransportServiceSummary summary = service.getSummary();
            if (marker == null) return summaries;

            summaries.add(summary);

            if (marker == null) break;
        }
        return summaries;
    }

    public synchronized TransportServiceSummary getSummary(String id) throws ConfigException {
        Optional<TransportService<TransportServer>> service = findService(id);

        if (!service.isPresent()) {
            throw new RecordNotFoundException(String.format(MESSAGES[1], id));
        }

        return service.get().getSummary();
    }

    public synchronized List<TransportService<TransportServer>> getServices() {
        return new ArrayList<>(services.values());
    }

    public synchronized Set<String> getServiceIds() {
        return new HashSet<>(services.keySet());
    }

    public synchronized Optional<TransportService<TransportServer>> findService(String id) {
        return Optional.ofNullable(services.get(id));
    }

    public synchronized Optional<TransportService<TransportServer>> findServiceByDescriptor(TransportServiceDescriptor findDescriptor) {
        String marker = TransportServiceSummary.marker();
        for (TransportServiceSummary summary : getSummaries()) {
            if (summary.descriptor.exactEquals(findDescriptor)) {
                return findService(summary.id);
            }

            if (marker == null) break;
        }
        return Optional.empty();
    }

    public synchronized TransportServiceSummary addService(TransportService<TransportServer> service) throws ConfigException {
        if (services.containsKey(service.getId())) {
            throw new RecordAlreadyExistsException(String.format(MESSAGES[0], service.getId()));
        }

        services.put(service.getId(), service);
        return service.getSummary();
    }

    public synchronized void removeService(String id) {
        services.remove(id);
    }

    public synchronized void clear() {
        services.clear();
    }

    // decodes the message formats
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001c';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (46 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        MESSAGES = decoded;
    }

}
