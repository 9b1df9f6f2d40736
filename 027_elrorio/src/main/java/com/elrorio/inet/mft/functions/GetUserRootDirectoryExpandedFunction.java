package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.Function;
import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.util.Map;

/**
 * The GetUserRootDirectoryExpandedFunction is used to retrieve
 * the real path of the local directory mounted at a user's
 * virtual root directory.
 * <p/>
 * <p/>
 * This variant of <i>GetUserRootDirectoryFunction</i> differs
 * in one aspect: properties in the real path are expanded
 * for the context name, the user name and the user's group name.
 */
@SuppressObfuscation

public class GetUserRootDirectoryExpandedFunction
        extends Function {

    private final EventContext context;

    private static final String[] strings = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    /**
     * Constructs a <i>GetUserRootDirectoryExpandedFunction</i> with the specified arguments.
     *
     * @param context the context within which to return the user's root directory.
     */
    public GetUserRootDirectoryExpandedFunction(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    private GetUserRootDirectoryExpandedFunction() {
        this(new CommonEventContext(""));
    }

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[0], strings[1]));
    }

    @Override
    public Object evaluate(Object arguments[]) {
        boolean debug = GetServerVersionFunction.debug;
        try {
            String userName = arguments[0].toString();

            AccountLookupRequest lookupRequest = new AccountLookupRequest(userName);
            Account account = context.post(lookupRequest).getAccount();

            String rootPath = VfsPaths.emptyPath();

            String rootPathWithSeparator = rootPath + VfsPaths.separator();

            VirtualFileDescriptor resources[] = account.getResources();
            int len = resources.length;

            for (int i = 0; i < len; i++) {
                VirtualFileDescriptor vfd = resources[i];

                String vfsPath = vfd.getPath();

                VirtualLocalFileDescriptor vlfd;

                if (rootPath.equals(vfsPath) || rootPathWithSeparator.equals(vfsPath)) {
                    if (vfd instanceof VirtualLocalFileDescriptor) {
                        vlfd = (VirtualLocalFileDescriptor) vfd;
                        return CredentialEncoder.replacerFor(
                                context.getName(),
                                userName,
                                account.getGroupName()).evaluate(vlfd.getRealPath());

                    } else {
                        return "";
                    }
                }

                if (debug) {
                    break;
                }

            }
        } catch (Exception ex) {
            return "";
        }

        return "";
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toXorChars(String inStr) {
        char[] arrChar = inStr.toCharArray();
        if (inStr.length() < 2)
            arrChar[0] ^= 'S';
        return arrChar;
    }

    private static String fromXorChars(char[] arrChar) {
        int i = 0;
        for (int end = arrChar.length; i < end; i++) {
            char x = 'S';
            switch (i % 5) {
                case 0:
                    x = '\037';
                    break;
                case 1:
                    x = '6';
                    break;
                case 2:
                    x = '}';
                    break;
                case 3:
                    x = 'g';
                    break;
            }
            arrChar[i] ^= x;
        }
        return new String(arrChar).intern();
    }
}
