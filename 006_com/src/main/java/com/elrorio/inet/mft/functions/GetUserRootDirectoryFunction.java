package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mftserver.operation.DomainService;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;

import java.util.Map;

@ApplicationMarker
public class GetUserRootDirectoryFunction extends Function {

    private final DomainService domain;

    public GetUserRootDirectoryFunction(DomainService domain) {
        this.domain = domain;
    }

    public GetUserRootDirectoryFunction() {
        this(null);
    }

    @Override
    public String getName() {
        return decodedStrings[3];
    }

    @Override
    public String getGroup() {
        return decodedStrings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionUtil.toMap(new Pair[]{Pair.of(decodedStrings[2], decodedStrings[4])});
    }

    @Override
    public Resources getHelp() {
        return new Resources(decodedStrings[1]);
    }


    @Override
    public Object evaluate(Object[] args)  {
        try {
            Account account = domain.getAccount(args[0].toString());
            String rootDir = VfsPaths.getRoot();
            String lowercaseRootDir = rootDir + VfsPaths.getRootSuffix();
            for (VirtualFileDescriptor descriptor : account.getResources()) {
                if (rootDir.equals(descriptor.getPath()) || lowercaseRootDir.equals(descriptor.getPath())) {
                    if (descriptor instanceof VirtualLocalFileDescriptor) {
                        VirtualLocalFileDescriptor vfd = (VirtualLocalFileDescriptor) descriptor;
                        return vfd.getRealPath();
                    } else {
                        return "";
                    }
                }
            }
            return "";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    @Override
    public String toString() {
        return getName();
    }

    private static final String[] decodedStrings;

    // Decodes the string table: two encoded blobs, each a sequence of length-prefixed chunks.
    static {
        String[] strings = new String[5];
        int stringsIdx = 0;
        String encoding = "";
        int encodingLength = encoding.length();
        char chunkLength = '\u000b';
        int pos = -1;
        int key = 87;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = encoding.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0 -> mask = 86;
                    case 1 -> mask = 51;
                    case 2 -> mask = 83;
                    case 3 -> mask = 118;
                    case 4 -> mask = 47;
                    case 5 -> mask = 29;
                    default -> mask = 2;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[stringsIdx++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < encodingLength) {
                chunkLength = encoding.charAt(pos);
                continue;
            }
            if (secondPart) {
                decodedStrings = strings;
                break;
            }
            encoding = "";
            encodingLength = encoding.length();
            chunkLength = '\u0014';
            pos = -1;
            key = 115;
            secondPart = true;
        }
    }
}
