package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.CanonicalPathEvaluatorFactory;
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
import java.util.Set;

@ApplicationMarker
public class GetUserRootDirectoryExpandedFunction extends Function {

    private final DomainService domain;

    public GetUserRootDirectoryExpandedFunction(DomainService domain) {
        this.domain = domain;
    }

    public GetUserRootDirectoryExpandedFunction() {
        this(null);
    }

    @Override
    public String getName() {
        return decodedStrings[0];
    }

    @Override
    public String getGroup() {
        return decodedStrings[4];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionUtil.toMap(new Pair[]{Pair.of(decodedStrings[2], decodedStrings[3])});
    }

    @Override
    public Resources getHelp() {
        return new Resources(decodedStrings[1]);
    }


    @Override
    public Object evaluate(Object[] args)  {
        try {
            String userName = args[0].toString();
            Account account = domain.getAccount(args[0].toString());
            String rootDir = VfsPaths.getRoot();
            String lowercaseRootDir = rootDir + VfsPaths.getRootSuffix();
            String expression = args.length > 1 ? args[1].toString() : "";

            for (VirtualFileDescriptor descriptor : account.getResources()) {
                if (rootDir.equals(descriptor.getPath()) || lowercaseRootDir.equals(descriptor.getPath())) {
                    if (descriptor instanceof VirtualLocalFileDescriptor) {
                        VirtualLocalFileDescriptor localDescriptor = (VirtualLocalFileDescriptor) descriptor;
                        String canonicalUserRootDir = localDescriptor.getRealPath();
                        return CanonicalPathEvaluatorFactory
                                .create(domain.getContext(), userName, firstGroupOf(account), expression)
                                .evaluate(canonicalUserRootDir);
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

    private String firstGroupOf(Account account) {
        Set<String> groups =  account.getGroups();
        if (groups == null || groups.isEmpty()) {
            return "";
        } else {
            return groups.iterator().next();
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
        char chunkLength = '\u001c';
        int pos = -1;
        int key = 108;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = encoding.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0 -> mask = 116;
                    case 1 -> mask = 44;
                    case 2 -> mask = 41;
                    case 3 -> mask = 70;
                    case 4 -> mask = 81;
                    case 5 -> mask = 12;
                    default -> mask = 6;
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
            chunkLength = 'C';
            pos = -1;
            key = 30;
            secondPart = true;
        }
    }
}
