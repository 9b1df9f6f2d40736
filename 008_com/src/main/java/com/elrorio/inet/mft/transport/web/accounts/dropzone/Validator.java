package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.DropZoneDescriptor;
import com.elrorio.inet.managedtransfer.DropZoneRequest;
import com.elrorio.inet.managedtransfer.FindDropZoneRequest;
import com.elrorio.inet.managedtransfer.WebTheme;
import com.elrorio.inet.managedtransfer.WebThemeRequest2;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

/**
 * Validator -
 * Validates drop zone management messages.
 */
class Validator {
    private final Account adminAccount;

    Validator(final Account adminAccount){
        Assert.notNull(adminAccount);

        this.adminAccount = adminAccount;
    }

    public void validate(ManageDropZoneMsg ar, ResponseResult response) {
        validate(ar, response, isManageAllowed(adminAccount));
    }

    public void validate(AddDropZoneMsg ar, ResponseResult response) {
        validate(ar, response,
                 isManageAllowed(adminAccount),
                 isDropZoneQuotaExceeded(adminAccount),
                 isValidName(),
                 isValidAccount(adminAccount),
                 isValidPath(),
                 isUrlBrandingExist(adminAccount));
    }

    public void validate(EditDropZoneMsg ar, ResponseResult response) {
        validate(ar, response,
                 isManageAllowed(adminAccount),
                 isValidAccount(adminAccount),
                 isValidPath(),
                 isUrlBrandingExist(adminAccount));
    }

    public void validate(DeleteDropZoneMsg ar, ResponseResult response) {
        validate(ar, response,
                 isManageAllowed(adminAccount),
                 isManagedItems(adminAccount));
    }

    private void validate(BaseDropZoneMsg ar, ResponseResult response, BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>... validators) {
        for (BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> v : validators) {
            if (!v.evaluate(ar, response)) {
                return;
            }
        }
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isManageAllowed(final Account account) {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String manageErrorKey = decode(toChars(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg ar, ResponseResult response) {
                DomainAdministration admin = account.getAdministration();
                if (admin == null || !admin.isAllowDropZone()) {
                    response.setErrorKey(manageErrorKey);
                    return false;
                }
                return true;
            }

            private static char[] toChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x2a;
                }
                return chars;
            }

            // Decodes the stored error key.
            private static String decode(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 5) {
                        case 0:
                            mask = 9;
                            break;
                        case 1:
                            mask = 12;
                            break;
                        case 2:
                            mask = 59;
                            break;
                        case 3:
                            mask = 25;
                            break;
                        default:
                            mask = 42;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ mask);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isDropZoneQuotaExceeded(final Account account) {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String quotaErrorKey = decode(toChars(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg ar, ResponseResult response) {
                int totalDZCount;
                DomainAdministration admin = account.getAdministration();
                if (admin != null && admin.getMaxDropZones() != null) {
                    int maxDZCount = admin.getMaxDropZones();
                    totalDZCount = getDropZonesCount(ar.getRequestContext(), new IsOwnedBy(account));
                    if (totalDZCount == -1 || totalDZCount >= maxDZCount) {
                        response.setErrorKey(quotaErrorKey, maxDZCount);
                        return false;
                    }
                }
                return true;
            }

            private static char[] toChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x5e;
                }
                return chars;
            }

            // Decodes the stored error key.
            private static String decode(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 5) {
                        case 0:
                            mask = 35;
                            break;
                        case 1:
                            mask = 104;
                            break;
                        case 2:
                            mask = 13;
                            break;
                        case 3:
                            mask = 104;
                            break;
                        default:
                            mask = 94;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ mask);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidName() {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String[] nameErrorKeys = {
                               decode(toChars("")),
                               decode(toChars(""))
                      };

            @Override
            public Boolean evaluate(BaseDropZoneMsg ar, ResponseResult response) {
                String dzName = ar.getDropZoneName();
                if (!isValidString(dzName)) {
                    response.setErrorKey(nameErrorKeys[0]);
                    return false;
                }
                if (findZoneNamed(dzName, ar.getRequestContext()) != null) {
                    response.setErrorKey(nameErrorKeys[1], dzName);
                    return false;
                }
                return true;
            }

            private static char[] toChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x5b;
                }
                return chars;
            }

            // Decodes the stored error key.
            private static String decode(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 5) {
                        case 0:
                            mask = 63;
                            break;
                        case 1:
                            mask = 125;
                            break;
                        case 2:
                            mask = 34;
                            break;
                        case 3:
                            mask = 71;
                            break;
                        default:
                            mask = 91;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ mask);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidAccount(final Account adminAccount) {
        return  new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String accountErrorKey = decode(toChars(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg ar, ResponseResult response) {
                String accountName = ar.getAccountName();
                if (!isValidString(accountName)) {
                    response.setErrorKey(accountErrorKey);
                    return false;
                }

                Account account = findAccountNamed(accountName, ar.getRequestContext());
                UnaryPredicate<Account> accountRights = new IsManageNonOwned(adminAccount).or(new IsOwnerOfAccount(adminAccount));

                if (account == null || !(accountRights.evaluate(account) || adminAccount.equals(account))) {
                    response.setErrorKey(accountErrorKey);
                    return false;
                }
                return true;
            }

            private static char[] toChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x31;
                }
                return chars;
            }

            // Decodes the stored error key.
            private static String decode(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 5) {
                        case 0:
                            mask = 63;
                            break;
                        case 1:
                            mask = 68;
                            break;
                        case 2:
                            mask = 26;
                            break;
                        case 3:
                            mask = 60;
                            break;
                        default:
                            mask = 49;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ mask);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isValidPath() {
        return  new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String pathErrorKey = decode(toChars(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg ar, ResponseResult response) {
                String path = ar.getVirtualPath();
                if (!isValidString(path) ||
                    !path.startsWith(VirtualPaths.separator()) ||
                     VirtualPaths.resolve(VirtualPaths.emptyPath(), path) == null) {
                    response.setErrorKey(pathErrorKey);
                    return false;
                }
                return true;
            }

            private static char[] toChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x7d;
                }
                return chars;
            }

            // Decodes the stored error key.
            private static String decode(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 5) {
                        case 0:
                            mask = 19;
                            break;
                        case 1:
                            mask = 89;
                            break;
                        case 2:
                            mask = 2;
                            break;
                        case 3:
                            mask = 4;
                            break;
                        default:
                            mask = 125;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ mask);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isUrlBrandingExist(final Account account) {
        return  new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String urlBrandingErrorKey = decode(toChars(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg ar, ResponseResult response) {
                String themeName = ar.getUrlBrandingName();
                if (ar.isAssignTheme() && isValidString(themeName)) {
                    WebTheme theme = findThemeNamed(themeName, ar.getRequestContext());
                    if (!new IsOwnerOfTheme(account).evaluate(theme)) {
                        response.setErrorKey(urlBrandingErrorKey);
                        return false;
                    }
                }
                return true;
            }

            private static char[] toChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x53;
                }
                return chars;
            }

            // Decodes the stored error key.
            private static String decode(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 5) {
                        case 0:
                            mask = 43;
                            break;
                        case 1:
                            mask = 17;
                            break;
                        case 2:
                            mask = 88;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        default:
                            mask = 83;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ mask);
                }
                return new String(chars).intern();
            }
        };
    }

    private BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> isManagedItems(final Account account) {
        return new BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean>() {
            private static final String managedItemsErrorKey = decode(toChars(""));

            @Override
            public Boolean evaluate(BaseDropZoneMsg ar, ResponseResult response) {
                RequestContext requestContext = ar.getRequestContext();
                String[] dzNames = ((DeleteDropZoneMsg) ar).getDropZoneNames();

                UnaryPredicate<DropZoneDescriptor> rights = new IsOwnedBy(account);
                for (String dzName : dzNames) {
                    DropZoneDescriptor dz = findZoneNamed(dzName, requestContext);
                    if (!rights.evaluate(dz)) {
                        response.setErrorKey(managedItemsErrorKey);
                        return false;
                    }
                }
                return true;
            }

            private static char[] toChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x20;
                }
                return chars;
            }

            // Decodes the stored error key.
            private static String decode(char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 5) {
                        case 0:
                            mask = 92;
                            break;
                        case 1:
                            mask = 112;
                            break;
                        case 2:
                            mask = 89;
                            break;
                        case 3:
                            mask = 126;
                            break;
                        default:
                            mask = 32;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ mask);
                }
                return new String(chars).intern();
            }
        };
    }

    private boolean isValidString(String s) {
        return s != null && s.trim().length() != 0;
    }

    private WebTheme findThemeNamed(String name, RequestContext rc) {
        try {
            return rc.postDomainRequest(new WebThemeRequest2(name)).getResult();
        }
        catch (Request.RequestException re) {
            return null;
        }
    }

    private Account findAccountNamed(String accessName, RequestContext context) {
        try {
            return context.postDomainRequest(new AccountRequest2(accessName)).getResult();
        }
        catch (Request.RequestException e) {
            return null;
        }
    }

    private DropZoneDescriptor findZoneNamed(String name, RequestContext context) {
        try {
            return context.postDomainRequest(new FindDropZoneRequest(name)).getResult();
        }
        catch (Request.RequestException e) {
            return null;
        }
    }

    private int getDropZonesCount(RequestContext ctx, UnaryPredicate<DropZoneDescriptor> pattern) {
        try {
            return Algorithms.copyIf(ctx.postDomainRequest(new DropZoneRequest()).getDropZones(), pattern).size();
        }
        catch (Request.RequestException re) {
            return -1;
        }
    }

}
