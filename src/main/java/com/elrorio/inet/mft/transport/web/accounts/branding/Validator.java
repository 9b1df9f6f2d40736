package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.ThemeListRequest;
import com.elrorio.inet.mft.WebThemeRequest;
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

    public static final String NAME_PATTERN = decodeString(prepareChars(""));
    public static final String IMAGE_PATTERN = decodeString(prepareChars(""));

    private final Account account;

    Validator(Account account) {
        Assert.notNull(account);
        this.account = account;
    }

    public void validate(AddThemeMsg msg, ResponseResult errorResult) {
        validate(msg, errorResult, isManageAllowed(account), isBrandingQuotaExceeded(account),
            isValidName(), isValidLogo());
    }

    public void validate(EditThemeMsg msg, ResponseResult errorResult) {
        validate(msg, errorResult, isManageAllowed(account), isValidLogo());
    }

    public void validate(DeleteThemeMsg msg, ResponseResult errorResult) {
        validate(msg, errorResult, isManageAllowed(account), isManagedThemes(account));
    }

    // Runs the checks in order and stops at the first one that fails.
    private void validate(BaseThemeMsg msg, ResponseResult errorResult,
                          BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>... functions) {
        for (BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> function : functions) {
            if (!function.evaluate(msg, errorResult)) {
                break;
            }
        }
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isManageAllowed(final Account account) {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private final String manageDeniedKey = decodeString(prepareChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult errorResult) {
                final DomainAdministration administration = account.getAdministration();
                if (administration != null && administration.isAllowUrlBranding()) {
                    return true;
                } else {
                    errorResult.setErrorKey(manageDeniedKey);
                    return false;
                }
            }

            private char[] prepareChars(String string) {
                final char[] tmp = string.toCharArray();
                if (tmp.length < 2) tmp[0] ^= '}';
                return tmp;
            }

            private String decodeString(char[] ct) {
                final char[] pt = new char[ct.length];
                for (int i = 0, m = i, l = ct.length; i < l; i++, m++) {
                    pt[i] = (char) (ct[i] ^ (m % 5 == 0 ? 'I' : m % 5 == 1 ? 'w' : m % 5 == 2 ? 'G' : m % 5 == 3 ? 'r' : '}'));
                }
                return new String(pt).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isBrandingQuotaExceeded(final Account account) {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private final String quotaExceededKey = decodeString(prepareChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult errorResult) {
                final DomainAdministration administration = account.getAdministration();
                final Integer maxUrlBrandings;
                if (administration != null && (maxUrlBrandings = administration.getMaxUrlBrandings()) != null) {
                    int maxBranding = maxUrlBrandings;
                    int brandingCountForUser = getUrlBrandingCount(msg.getRequestContext(), new IsOwnedBy(account));
                    if (brandingCountForUser == -1 || brandingCountForUser >= maxBranding) {
                        errorResult.setErrorKey(quotaExceededKey, maxBranding);
                        return false;
                    }
                }
                return true;
            }

            private char[] prepareChars(String string) {
                final char[] tmp = string.toCharArray();
                if (tmp.length < 2) tmp[0] ^= 'F';
                return tmp;
            }

            private String decodeString(char[] ct) {
                final char[] pt = new char[ct.length];
                for (int i = 0, m = i, l = ct.length; i < l; i++, m++) {
                    pt[i] = (char) (ct[i] ^ (m % 5 == 0 ? '}' : m % 5 == 1 ? 'z' : m % 5 == 2 ? 'a' : m % 5 == 3 ? 'R' : 'F'));
                }
                return new String(pt).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isValidName() {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private final String notUniqueNameKey = decodeString(prepareChars(""));
            private final String namePattern = decodeString(prepareChars(""));
            private final String invalidNameKey = decodeString(prepareChars(""));

            private final String[] nameStrings = {
                    invalidNameKey, notUniqueNameKey, namePattern
            };

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult errorResult) {
                final String name = msg.getThemeName();
                if (name == null || !Pattern.matches(nameStrings[2], name)) {
                    errorResult.setErrorKey(nameStrings[0]);
                    return false;
                }
                if (findNamed(name, msg.getRequestContext()) != null) {
                    errorResult.setErrorKey(nameStrings[1], name);
                    return false;
                }
                return true;
            }

            private char[] prepareChars(String string) {
                final char[] tmp = string.toCharArray();
                if (tmp.length < 2) tmp[0] ^= '(';
                return tmp;
            }

            private String decodeString(char[] ct) {
                final char[] pt = new char[ct.length];
                for (int i = 0, m = i, l = ct.length; i < l; i++, m++) {
                    pt[i] = (char) (ct[i] ^ (m % 5 == 0 ? 'Y' : m % 5 == 1 ? '\f' : m % 5 == 2 ? 'S' : m % 5 == 3 ? 'z' : '('));
                }
                return new String(pt).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isValidLogo() {
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private final String contentTypePattern = decodeString(prepareChars(""));
            private final String logoErrorKey = decodeString(prepareChars(""));

            private final String[] logoStrings = {
                    contentTypePattern, logoErrorKey
            };

            @Override
            public Boolean evaluate(BaseThemeMsg msg, ResponseResult errorResult) {
                final MultipartFile logo = msg.getLogoFile();
                if (logo == null || logo.getSize() == 0) {
                    errorResult.setErrorKey(logoStrings[1]);
                    return false;
                } else if (logo.getContentType() == null || !Pattern.matches(logoStrings[0], logo.getContentType())) {
                    errorResult.setErrorKey(logoStrings[1]);
                    return false;
                }
                return true;
            }

            private char[] prepareChars(String string) {
                final char[] tmp = string.toCharArray();
                if (tmp.length < 2) tmp[0] ^= 'f';
                return tmp;
            }

            private String decodeString(char[] ct) {
                final char[] pt = new char[ct.length];
                for (int i = 0, m = i, l = ct.length; i < l; i++, m++) {
                    pt[i] = (char) (ct[i] ^ (m % 5 == 0 ? 'l' : m % 5 == 1 ? '8' : m % 5 == 2 ? '+' : m % 5 == 3 ? 'S' : 'f'));
                }
                return new String(pt).intern();
            }
        };
    }

    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isManagedThemes(Account account) {
        final UnaryPredicate<WebTheme> ownerPredicate = new IsOwnedBy(account);
        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private final String notOwnedKey = decodeString(prepareChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg baseThemeMsg, ResponseResult errorResult) {
                final RequestContext context = baseThemeMsg.getRequestContext();
                final String[] themeNames = ((DeleteThemeMsg) baseThemeMsg).getThemeNames();
                for (String themeName : themeNames) {
                    final WebTheme theme = findNamed(themeName, context);
                    if (!ownerPredicate.evaluate(theme)) {
                        errorResult.setErrorKey(notOwnedKey);
                        return false;
                    }
                }
                return true;
            }

            private char[] prepareChars(String string) {
                final char[] tmp = string.toCharArray();
                if (tmp.length < 2) tmp[0] ^= 'B';
                return tmp;
            }

            private String decodeString(char[] ct) {
                final char[] pt = new char[ct.length];
                for (int i = 0, m = i, l = ct.length; i < l; i++, m++) {
                    pt[i] = (char) (ct[i] ^ (m % 5 == 0 ? 'Z' : m % 5 == 1 ? '3' : m % 5 == 2 ? 'U' : m % 5 == 3 ? '*' : 'B'));
                }
                return new String(pt).intern();
            }
        };
    }

    private static class IsOwnedBy extends UnaryPredicate<WebTheme> {
        private final String owner;

        private IsOwnedBy(Account account) {
            owner = account.getLogin();
        }

        @Override
        public boolean evaluate(WebTheme theme) {
            return theme != null && owner.equals(theme.getOwner());
        }
    }

    private WebTheme findNamed(String name, RequestContext context) {
        WebTheme webTheme;
        try {
            webTheme = context
                    .postDomainRequest(new WebThemeRequest(name))
                    .getTheme();
        } catch (Request.RequestException e) {
            webTheme = null;
        }
        return webTheme;
    }

    // Returns -1 when the theme list cannot be requested.
    private int getUrlBrandingCount(RequestContext context, UnaryPredicate<WebTheme> predicate) {
        try {
            return Algorithms.copyIf(context.postDomainRequest(new ThemeListRequest()).getThemes(), predicate).size();
        } catch (Request.RequestException e) {
            return -1;
        }
    }

    // Decodes an obfuscated string literal.
    private static char[] prepareChars(String string) {
        final char[] tmp = string.toCharArray();
        if (tmp.length < 2) tmp[0] ^= '{';
        return tmp;
    }

    private static String decodeString(char[] ct) {
        final char[] pt = new char[ct.length];
        for (int i = 0, m = i, l = ct.length; i < l; i++, m++) {
            pt[i] = (char) (ct[i] ^ (m % 5 == 0 ? ',' : m % 5 == 1 ? '}' : m % 5 == 2 ? 'j' : m % 5 == 3 ? '(' : '{'));
        }
        return new String(pt).intern();
    }
}
