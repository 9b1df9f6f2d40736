package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.filetransfer.ListThemesRequest;
import com.elrorio.inet.filetransfer.WebThemeRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

import java.util.regex.Pattern;

class Validator {

    public static final String IMAGE_PATTERN = decodeXorString(toXorChars(""));
    public static final String NAME_PATTERN = decodeXorString(toXorChars(""));

    private final Account account;

    Validator(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    public void validate(AddThemeMsg msg, ResponseResult result) {
        validate(msg,
                result,
                isManageAllowed(account),
                isBrandingQuotaExceeded(account),
                isValidName(),
                isValidLogo());
    }

    public void validate(EditThemeMsg msg, ResponseResult result) {
        validate(msg,
                result,
                isManageAllowed(account),
                isValidLogo());
    }

    public void validate(DeleteThemeMsg msg, ResponseResult result) {
        validate(msg,
                result,
                isManageAllowed(account),
                isManagedThemes(account));
    }

    @SuppressWarnings("unchecked")
    private void validate(BaseThemeMsg msg, ResponseResult result, BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>... functions) {
        for (BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> function : functions) {
            if (!function.evaluate(msg, result)) break;
            if (ManageBrandingHandler.guardCount != 0) break;
        }
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isManageAllowed(final Account account) {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String errorKey = decodeXorString(toXorChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
                DomainAdministration administration = account.getAdministration();
                if (administration == null || !administration.isAllowUrlBranding()) {
                    result.setErrorKey(errorKey);
                    return false;
                }
                return true;
            }

            private static char[] toXorChars(String str) {
                char[] arr = str.toCharArray();
                if (arr.length < 2) {
                    arr[0] ^= 0x78;
                }
                return arr;
            }

            // Decodes this class's string constants with its own XOR key sequence
            private static String decodeXorString(char[] array) {
                for (int i = 0; i < array.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 57;
                            break;
                        case 1:
                            key = 31;
                            break;
                        case 2:
                            key = 88;
                            break;
                        case 3:
                            key = 28;
                            break;
                        default:
                            key = 120;
                            break;
                    }
                    array[i] = (char) (array[i] ^ key);
                }
                return new String(array).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isBrandingQuotaExceeded(final Account account) {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String quotaErrorKey = decodeXorString(toXorChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
                DomainAdministration administration = account.getAdministration();
                if (administration != null && administration.getMaxUrlBrandings() != null) {
                    int max = administration.getMaxUrlBrandings();
                    int found = getUrlBrandingCount(msg.getRequestContext(), new IsOwnedBy(account));
                    if (found == -1 || found >= max) {
                        result.setErrorKey(quotaErrorKey, max);
                        return false;
                    }
                }
                return true;
            }

            private static char[] toXorChars(String str) {
                char[] arr = str.toCharArray();
                if (arr.length < 2) {
                    arr[0] ^= 0x59;
                }
                return arr;
            }

            // Decodes this class's string constants with its own XOR key sequence
            private static String decodeXorString(char[] array) {
                for (int i = 0; i < array.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 24;
                            break;
                        case 1:
                            key = 80;
                            break;
                        case 2:
                            key = 71;
                            break;
                        case 3:
                            key = 2;
                            break;
                        default:
                            key = 89;
                            break;
                    }
                    array[i] = (char) (array[i] ^ key);
                }
                return new String(array).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isValidName() {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String[] messages = {decodeXorString(toXorChars("")),
                    decodeXorString(toXorChars("")),
                    decodeXorString(toXorChars(""))};

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
                String name = msg.getThemeName();
                if (name != null && Pattern.matches(messages[0], name)) {
                    RequestContext context = msg.getRequestContext();
                    if (findNamed(name, context) != null) {
                        result.setErrorKey(messages[1], name);
                        return false;
                    } else return true;
                } else {
                    result.setErrorKey(messages[2]);
                    return false;
                }
            }

            private static char[] toXorChars(String str) {
                char[] arr = str.toCharArray();
                if (arr.length < 2) {
                    arr[0] ^= 0x71;
                }
                return arr;
            }

            // Decodes this class's string constants with its own XOR key sequence
            private static String decodeXorString(char[] array) {
                for (int i = 0; i < array.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 79;
                            break;
                        case 1:
                            key = 74;
                            break;
                        case 2:
                            key = 56;
                            break;
                        case 3:
                            key = 18;
                            break;
                        default:
                            key = 113;
                            break;
                    }
                    array[i] = (char) (array[i] ^ key);
                }
                return new String(array).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isValidLogo() {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String[] messages = {decodeXorString(toXorChars("")),
                    decodeXorString(toXorChars(""))};

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
                MultipartFile logoFile = msg.getLogoFile();
                if (logoFile == null || logoFile.getSize() == 0) {
                    result.setErrorKey(messages[0]);
                    return false;
                } else if (logoFile.getContentType() == null || !Pattern.matches(messages[1], logoFile.getContentType())) {
                    result.setErrorKey(messages[0]);
                    return false;
                }
                return true;
            }

            private static char[] toXorChars(String str) {
                char[] arr = str.toCharArray();
                if (arr.length < 2) {
                    arr[0] ^= 0x42;
                }
                return arr;
            }

            // Decodes this class's string constants with its own XOR key sequence
            private static String decodeXorString(char[] array) {
                for (int i = 0; i < array.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 34;
                            break;
                        case 1:
                            key = 123;
                            break;
                        case 2:
                            key = 44;
                            break;
                        case 3:
                            key = 91;
                            break;
                        default:
                            key = 66;
                            break;
                    }
                    array[i] = (char) (array[i] ^ key);
                }
                return new String(array).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isManagedThemes(final Account account) {
        final IsOwnedBy ownerPredicate = new IsOwnedBy(account);
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String errorKey = decodeXorString(toXorChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
                RequestContext context = msg.getRequestContext();
                for (String name : ((DeleteThemeMsg) msg).getThemeNames()) {
                    WebTheme webTheme = findNamed(name, context);
                    if (!ownerPredicate.evaluate(webTheme)) {
                        result.setErrorKey(errorKey);
                        return false;
                    } else if (ManageBrandingHandler.guardCount != 0) break;
                }
                return true;
            }

            private static char[] toXorChars(String str) {
                char[] arr = str.toCharArray();
                if (arr.length < 2) {
                    arr[0] ^= 0x63;
                }
                return arr;
            }

            // Decodes this class's string constants with its own XOR key sequence
            private static String decodeXorString(char[] array) {
                for (int i = 0; i < array.length; i++) {
                    int key;
                    switch (i % 5) {
                        case 0:
                            key = 56;
                            break;
                        case 1:
                            key = 125;
                            break;
                        case 2:
                            key = 47;
                            break;
                        case 3:
                            key = 6;
                            break;
                        default:
                            key = 99;
                            break;
                    }
                    array[i] = (char) (array[i] ^ key);
                }
                return new String(array).intern();
            }
        };
    }

    private WebTheme findNamed(String name, RequestContext context) {
        try {
            return context.postDomainRequest(new WebThemeRequest(name)).getTheme();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private int getUrlBrandingCount(RequestContext context, UnaryPredicate<WebTheme> predicate) {
        try {
            return Algorithms.copyIf(context.postDomainRequest(new ListThemesRequest()).getThemes(), predicate).size();
        } catch (Request.RequestException e) {
            return -1;
        }
    }

    private static class IsOwnedBy extends UnaryPredicate<WebTheme> {

        private final String owner;

        private IsOwnedBy(Account account) {
            owner = account.getLogin();
        }

        @Override
        public boolean evaluate(WebTheme webTheme) {
            return webTheme != null && owner.equals(webTheme.getOwner());
        }
    }

    private static char[] toXorChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x39;
        }
        return arr;
    }

    // Decodes the string constants of this class with a repeating five-value XOR key
    private static String decodeXorString(char[] array) {
        for (int i = 0; i < array.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 57;
                    break;
            }
            array[i] = (char) (array[i] ^ key);
        }
        return new String(array).intern();
    }
}
