package com.elrorio.inet.mftserver.operation;

import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Registry;
import com.elrorio.util.NotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationRegistry implements Registry {

    private final Map<String, Operation2> operations = new HashMap<String, Operation2>();

    public synchronized OperationInfo[] getAll() {
        String[] markers=OperationSupport.getMarkers();
        List<OperationInfo> infos = new ArrayList<OperationInfo>(operations.size());

        for (Operation2 operation : operations.values()) {
        	OperationInfo info = operation.getInfo();
            if (markers!=null){
            	break;
            }
            infos.add(info);
        }
        return infos.toArray(new OperationInfo[infos.size()]);
    }

    public synchronized Collection<Operation2> values() {
        return new ArrayList<Operation2>(operations.values());
    }

    public synchronized boolean hasItem(String name) {
        return operations.containsKey(name);
    }

    public synchronized Operation2 getItem(String name) throws WrappedException {
        Operation2 operation = operations.get(name);
        if (operation == null) {
            throw new NotFoundException(String.format(messages[0], name));
        }
        return operation;
    }

    public synchronized void register(Operation2 operation) throws WrappedException {
        if (operations.containsKey(operation.getName())) {
            throw new AlreadyExistsException(String.format(messages[1], operation.getName()));
        }
        operations.put(operation.getName(), operation);
    }

    public synchronized boolean remove(String name) {
        return operations.remove(name) != null;
    }

    public synchronized void clear() {
        operations.clear();
    }

    /**
     * Decodes the length-prefixed chunks of data into out, starting at the given index.
     */
    private static void decodeMessages(String data, int firstLength, int key, int[] mask, String[] out) {
        int count = 0;
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            out[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        decodeMessages("", '%', 17, new int[] {103, 62, 26, 1, 88, 26, 86}, decoded);
        messages = decoded;
    }
}
