package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.WrappedException;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.NotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationRegistry implements com.elrorio.util.Repository {

    public synchronized Collection<Operation2> values() { return new ArrayList<Operation2>(operations.values()); }

    public synchronized boolean contains(String operationId) { return operations.containsKey(operationId); }

    public synchronized Operation2 get(String operationId) throws WrappedException {
        Operation2 operation = operations.get(operationId);
        if (operation == null) {
            throw wrapException(new NotFoundException(String.format(messages[1], operationId)));
        }
        return operation;
    }

    public synchronized void add(Operation2 operation) throws WrappedException {
        if (operations.containsKey(operation.getId())) {
            throw wrapException(new AlreadyExistsException(String.format(messages[0], operation.getId())));
        }
        operations.put(operation.getId(), operation);
    }

    public synchronized boolean remove(String operationId) { return operations.remove(operationId) != null; }

    public synchronized void removeAll() { operations.clear(); }

    public synchronized OperationInfo[] toArray() {
        List<OperationInfo> names = new ArrayList<OperationInfo>(operations.size());
        for (Operation2 operation : operations.values()) {
            names.add(operation.getInfo());
        }
        return names.toArray(new OperationInfo[0]);
    }

    private static com.elrorio.util.WrappedException wrapException(WrappedException exception) { return exception; }

    // Splits the packed constant into length-prefixed parts and decodes each of them.
    private static String[] decode(String packed, char firstLength, int count) {
        String[] result = new String[count];
        int index = 0;
        int offset = 0;
        int length = firstLength;
        while (true) {
            result[index++] = decode(packed.substring(offset, offset + length));
            offset += length;
            if (offset >= packed.length()) {
                return result;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    // Reverses the XOR encoding of a string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (20 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private final Map<String, Operation2> operations = new HashMap<String, Operation2>();

    private static final String[] messages = decode("", '*', 2);
}
