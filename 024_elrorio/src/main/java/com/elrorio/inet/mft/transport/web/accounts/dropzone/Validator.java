package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.filetransfer.AccountLookupRequest;
import com.elrorio.inet.filetransfer.DropZoneDescriptor;
import com.elrorio.inet.filetransfer.DropZoneDescriptorRequest;
import com.elrorio.inet.filetransfer.DropZoneListRequest;
import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.filetransfer.WebThemeRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * Validates drop zone management messages on behalf of an administrator account.
 */
class Validator {
    private final Account adminAccount;

    Validator(Account adminAccount) {
        Assert.notNull(adminAccount);
        this.adminAccount = adminAccount;
    }

    public void validate(ManageDropZoneMsg msg, ResponseResult result) {
        validate(msg, result, isManageAllowed(adminAccount));
    }

    public void validate(AddDropZoneMsg msg, ResponseResult result) {
        validate(
                msg,
                result,
                isManageAllowed(adminAccount),
                isDropZoneQuotaExceeded(adminAccount),
                isValidName(),
                isValidAccount(adminAccount),
                isValidPath(),
                isUrlBrandingExist(adminAccount)
        );
    }

    public void validate(EditDropZoneMsg msg, ResponseResult result) {
        validate(msg, result,
                isManageAllowed(adminAccount),
                isValidAccount(adminAccount),
                isValidPath(),
                isUrlBrandingExist(adminAccount)
        );
    }

    public void validate(DeleteDropZoneMsg msg, ResponseResult result) {
        validate(msg, result,
                isManageAllowed(adminAccount),
                isManagedItems(adminAccount)
        );
    }

    @SuppressWarnings("unchecked")
    private void validate(BaseDropZoneMsg msg, ResponseResult result, BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>... predicate) {
        // stops at the first check that fails
        for (BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> validator : predicate) {
            if (!validator.evaluate(msg, result))
                break;
        }
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isManageAllowed(final Account account) {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String errorKey = decode(mask(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult result) {
                DomainAdministration administration = account.getAdministration();
                if (administration == null || !administration.isAllowDropZone()) {
                    result.setErrorKey(errorKey);
                    return false;
                }
                return true;
            }

            private static char[] mask(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x53;
                }
                return chars;
            }

            // XOR-decodes the masked key
            private static String decode(char[] chars) {
                int[] keys = {92, 11, 109, 94, 83};
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ keys[i % 5]);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isDropZoneQuotaExceeded(final Account account) {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String errorKey = decode(mask(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult result) {
                DomainAdministration administration = account.getAdministration();
                if (administration != null && administration.getMaxDropZones() != null) {
                    int maxQuota = administration.getMaxDropZones();
                    int dropZonesCount = getDropZonesCount(msg.getRequestContext(), new IsOwnedBy(account));
                    if (dropZonesCount == -1 || dropZonesCount >= maxQuota) {
                        result.setErrorKey(errorKey, maxQuota);
                        return false;
                    }
                }
                return true;
            }

            private static char[] mask(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x47;
                }
                return chars;
            }

            // XOR-decodes the masked key
            private static String decode(char[] chars) {
                int[] keys = {104, 80, 79, 67, 71};
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ keys[i % 5]);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidName() {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String[] errorKeys = new String[]{decode(mask("")), decode(mask(""))};

            @Override
            public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult result) {
                String dropZoneName = msg.getDropZoneName();
                if (!isValidString(dropZoneName)) {
                    result.setErrorKey(errorKeys[1]);
                    return false;
                }
                if (findZoneNamed(dropZoneName, msg.getRequestContext()) != null) {
                    result.setErrorKey(errorKeys[0], dropZoneName);
                    return false;
                }
                return true;
            }

            private static char[] mask(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x71;
                }
                return chars;
            }

            // XOR-decodes the masked key
            private static String decode(char[] chars) {
                int[] keys = {2, 95, 83, 34, 113};
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ keys[i % 5]);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidAccount(final Account adminAccount) {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String errorKey = decode(mask(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult result) {
                String accountName = msg.getAccountName();
                if (!isValidString(accountName)) {
                    result.setErrorKey(errorKey);
                    return false;
                }
                Account selectedAccount = findAccountNamed(accountName, msg.getRequestContext());
                UnaryPredicate<Account> predicate = new IsManageNonOwned(adminAccount).or(new IsOwnerOfAccount(adminAccount));
                if (selectedAccount == null ||
                        !predicate.evaluate(selectedAccount) &&
                                !adminAccount.equals(selectedAccount)) {
                    result.setErrorKey(errorKey);
                    return false;
                }
                return true;
            }

            private static char[] mask(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 8;
                }
                return chars;
            }

            // XOR-decodes the masked key
            private static String decode(char[] chars) {
                int[] keys = {80, 41, 95, 23, 8};
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ keys[i % 5]);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidPath() {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String errorKey = decode(mask(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult result) {
                String path = msg.getVirtualPath();
                if (!isValidString(path) ||
                        !path.startsWith(PathUtils.getSeparatorString()) ||
                        PathUtils.resolvePath(PathUtils.emptyPath(), path) == null) {
                    result.setErrorKey(errorKey);
                    return false;
                }
                return true;
            }

            private static char[] mask(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x64;
                }
                return chars;
            }

            // XOR-decodes the masked key
            private static String decode(char[] chars) {
                int[] keys = {89, 17, 31, 92, 100};
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ keys[i % 5]);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isUrlBrandingExist(final Account adminAccount) {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String errorKey = decode(mask(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult result) {
                String brandingName = msg.getUrlBrandingName();
                if (msg.isAssignTheme() && isValidString(brandingName)) {
                    WebTheme webTheme = findThemeNamed(brandingName, msg.getRequestContext());
                    if(!new IsOwnerOfTheme(adminAccount).evaluate(webTheme)) {
                        result.setErrorKey(errorKey);
                        return false;
                    }
                }
                return true;
            }

            private static char[] mask(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x7b;
                }
                return chars;
            }

            // XOR-decodes the masked key
            private static String decode(char[] chars) {
                int[] keys = {117, 69, 114, 61, 123};
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ keys[i % 5]);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isManagedItems(final Account account) {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String errorKey = decode(mask(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg msg, ResponseResult result) {
                RequestContext requestContext = msg.getRequestContext();
                String[] dropZoneNames = ((DeleteDropZoneMsg) msg).getDropZoneNames();
                UnaryPredicate<DropZoneDescriptor> predicate = new IsOwnedBy(account);
                for (String dropZoneName : dropZoneNames) {
                    if (!predicate.evaluate(findZoneNamed(dropZoneName, requestContext))) {
                        result.setErrorKey(errorKey);
                        return false;
                    }
                }
                return true;
            }

            private static char[] mask(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x1f;
                }
                return chars;
            }

            // XOR-decodes the masked key
            private static String decode(char[] chars) {
                int[] keys = {18, 65, 15, 40, 31};
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] ^ keys[i % 5]);
                }
                return new String(chars).intern();
            }
        };
    }

    private boolean isValidString(String s) {
        return s != null && s.trim().length() != 0;
    }

    private WebTheme findThemeNamed(String name, RequestContext context) {
        try {
            return context.postDomainRequest(new WebThemeRequest(name)).getResult();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private Account findAccountNamed(String accountName, RequestContext context) {
        try {
            return context.postDomainRequest(new AccountLookupRequest(accountName)).getResult();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private DropZoneDescriptor findZoneNamed(String dropZoneName, RequestContext context) {
        try {
            return context.postDomainRequest(new DropZoneDescriptorRequest(dropZoneName)).getResult();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private int getDropZonesCount(RequestContext context, UnaryPredicate<DropZoneDescriptor> predicate) {
        try {
            return Algorithms.copyIf(context.postDomainRequest(new DropZoneListRequest()).getResults(), predicate).size();
        } catch (Request.RequestException e) {
            return -1;
        }
    }

}
