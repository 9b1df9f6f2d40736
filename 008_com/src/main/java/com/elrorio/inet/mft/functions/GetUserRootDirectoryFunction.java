package com.elrorio.inet.mft.functions;

import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.filetransfer.Function;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;

import java.util.Map;

@SuppressObfuscation
public class GetUserRootDirectoryFunction extends Function {

    private final EventContext context;
    private final static String[] strings = {""
            , ""
            ,""
            ,""
    };

    public GetUserRootDirectoryFunction(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    @SuppressWarnings("unused")
    private GetUserRootDirectoryFunction() {
        this(new CommonEventContext(""));
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[0], strings[1]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[2]);
    }

    @Override
    public Object evaluate(Object[] arguments) {
        boolean flag = GetServerVersionFunction.fastMode;
        try {
            String accountName = arguments[0].toString();
            Account current = context.post(new AccountRequest2(accountName)).getAccount();
            String nullPath = VirtualPaths.emptyPath();
            String nullPathWithSeparator = nullPath + VirtualPaths.separator();

            for (VirtualFileDescriptor descriptor : current.getResources()) {
                String path = descriptor.getPath();
                if (nullPath.equals(path) || nullPathWithSeparator.equals(path)) {
                    if (descriptor instanceof VirtualLocalFileDescriptor) {
                        VirtualLocalFileDescriptor localFileDescriptor = (VirtualLocalFileDescriptor) descriptor;
                        return localFileDescriptor.getRealPath();
                    } else {
                        return "";
                    }
                }
                if (flag) {
                    break;
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String toString() {
        return getName();
    }

}
