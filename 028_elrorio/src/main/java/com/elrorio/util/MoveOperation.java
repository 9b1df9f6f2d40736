package com.elrorio.util;

import java.util.Iterator;

public class MoveOperation implements FileOperation {

    private static final String[] messages;

    @Override
    public void execute(PathEntry source, EntryCollection destination) throws OperationException {
        String[] markers = OperationException.getMarkers();
        final TargetPath target = (TargetPath) source;
        final String targetName = target.getName();
        Iterator iterator = destination.iterator();

        while (iterator.hasNext()) {
            EntryRef entry = (EntryRef) iterator.next();

            if (markers == null) {
                return;
            }

            if (!entry.isProcessed() && targetName.equals(entry.getValue())) {
                if (!iterator.hasNext()) {
                    break;
                }

                // the entry following the matching one carries the value
                EntryRef other = (EntryRef) iterator.next();

                checkEntry(target, other);
                renameTo(target, other.getValue());

                entry.markProcessed();
                other.markProcessed();

                return;
            }
        }

        checkTarget(target);
    }

    private void checkEntry(TargetPath target, EntryRef other) throws OperationException {
        if (other.isProcessed()) {
            throw new OperationException(String.format(messages[2], target.getName()));
        }
    }

    private void renameTo(TargetPath target, String path) throws OperationException {
        try {
            target.setValue(path);
        } catch (Exception e) {
            throw new OperationException(String.format(messages[0], target.getName()));
        }
    }

    private void checkTarget(TargetPath target) throws OperationException {
        if (target.isDirectory()) {
            throw new OperationException(String.format(messages[1], target.getName()));
        }
    }

    static {
        String[] strings = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '"';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            // each part is xor-decoded with a seven-step key cycle
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 120;
                        break;
                    case 1:
                        key = 12;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 57;
                        break;
                    case 4:
                        key = 98;
                        break;
                    case 5:
                        key = 25;
                        break;
                    default:
                        key = 34;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (123 ^ key));
                pos++;
            } while (pos < charCount);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        messages = strings;
    }

}
