package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.NotFoundException;
import com.elrorio.util.ProcessingException;
import com.elrorio.util.Repository;
import com.elrorio.util.ValidationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OperationRegistry implements Repository {

    private final Map<String, Operation> operations;
    private static final String[] messages;

    public OperationRegistry() {
        super();
        this.operations = new HashMap<String, Operation>();
    }

    public synchronized OperationDescriptor[] getDescriptors() {
        final List<OperationDescriptor> list = new ArrayList<OperationDescriptor>(this.operations.size());
        boolean addHocTransferServiceActive = AdHocTransferService.isActive();
        final Iterator<Operation> iterator = this.operations.values().iterator();
        while (iterator.hasNext()) {
            final OperationDescriptor descriptor = iterator.next().getDescriptor();
            if (!addHocTransferServiceActive) {
                break;
            }
            list.add(descriptor);
        }
        return list.toArray(new OperationDescriptor[0]);
    }

    public synchronized Collection<Operation> getOperations() {
        return new ArrayList<Operation>(this.operations.values());
    }

    public synchronized boolean contains(final String key) {
        return this.operations.containsKey(key);
    }

    public synchronized Operation get(final String s) throws ProcessingException {
        final Operation value = this.operations.get(s);
        try {
            if (value == null) {
                throw new NotFoundException(String.format(OperationRegistry.messages[1], s));
            }
        } catch (ProcessingException ex) {
            throw propagate(ex);
        }
        return value;
    }

    public synchronized void add(final Operation operation) throws ProcessingException {
        try {
            if (this.operations.containsKey(operation.getName())) {
                throw new ValidationException(String.format(OperationRegistry.messages[0], operation.getName()));
            }
        } catch (ProcessingException ex) {
            throw propagate(ex);
        }
        this.operations.put(operation.getName(), operation);
    }

    public synchronized boolean remove(final String s) {
        return this.operations.remove(s) != null;
    }

    public synchronized void clear() {
        this.operations.clear();
    }

    private static ProcessingException propagate(final ProcessingException ex) {
        return ex;
    }

    // Decodes the encoded messages; each chunk after the first is prefixed by its length.
    static {
        final String[] parts = new String[2];
        int count = 0;
        final String encoded = "";
        final int length = encoded.length();
        int chunkLength = 42;
        int start = -1;
        while (true) {
            start++;
            final char[] chars = encoded.substring(start, start + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 56;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (113 ^ mask));
                index++;
            } while (index < chars.length);
            parts[count++] = new String(chars).intern();
            start += chunkLength;
            if (start >= length) {
                break;
            }
            chunkLength = encoded.charAt(start);
        }
        messages = parts;
    }
}
