package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.managedtransfer.FindThemeRequest;
import com.elrorio.inet.managedtransfer.ThemesRequest;
import com.elrorio.inet.managedtransfer.WebTheme;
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
    
    public static final String NAME_PATTERN = decodeString( encodeChars( ""));

    public static final String IMAGE_PATTERN;
    
    private final Account account;
    
    static {
        IMAGE_PATTERN = decodeString( encodeChars( ""));
    }
    
    Validator(Account account) {

        Assert.notNull( account);

        this.account = account;
    }
    
    public void validate(AddThemeMsg msgBody, ResponseResult result) {
        validate( msgBody, result, isManageAllowed( account),
                  isBrandingQuotaExceeded( account),
                  isValidName(),
                  isValidLogo());
    }
    
    public void validate(EditThemeMsg msgBody, ResponseResult result) {
        validate( msgBody, result, isManageAllowed( account),
                isValidLogo());
    }
    
    public void validate(DeleteThemeMsg msgBody, ResponseResult result) {
        validate( msgBody, result, isManageAllowed(account), isManagedThemes(account));
    }
    
    // Runs the checks in order and stops at the first one that fails.
    private void validate(BaseThemeMsg msgBody, ResponseResult result,
                          BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>... calls) {

        int flag = ManageBrandingHandler.loopFlag;
        for (BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> call : calls) {
            if (!call.evaluate(msgBody, result)) {
                break;
            }
            if (flag != 0) {
                break;
            }
        }
    }
    
    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isManageAllowed(final Account account) {

        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String manageErrorKey = decodeString(encodeChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg reqBody, ResponseResult resBody) {

                DomainAdministration acl = account.getAdministration();

                if (acl == null || !acl.isAllowUrlBranding()) {
                    resBody.setErrorKey( manageErrorKey);
                    
                    return false;
                }

                return true;
            }
            private static char[] encodeChars(final String str) {
                final char[] chars = str.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= '\u0015';
                }
                return chars;
            }
            private static String decodeString(final char[] chars) {
                for (int index = 0; index < chars.length; index++) {
                    char key;
                    switch (index % 5) {
                        case 0: {
                            key = 'z';
                            break;
                        }
                        case 1: {
                            key = 'D';
                            break;
                        }
                        case 2: {
                            key = '\u0007';
                            break;
                        }
                        case 3: {
                            key = 'L';
                            break;
                        }
                        default: {
                            key = '\u0015';
                            break;
                        }
                    }
                    chars[index] = (char)(chars[index] ^ key);
                }
                return new String(chars).intern();
            }
        };
    }
    
    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isBrandingQuotaExceeded(final Account account) {

        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String quotaErrorKey = decodeString(encodeChars(""));

            @Override
            public Boolean evaluate(BaseThemeMsg reqBody, ResponseResult resBody) {
                
                DomainAdministration acl = account.getAdministration();

                if (acl == null || acl.getMaxUrlBrandings() == null) {
                    return true;
                }
                
                int maxCount = acl.getMaxUrlBrandings();
                int ownedCount = getUrlBrandingCount(reqBody.getRequestContext(), new IsOwnedBy(account));

                if (ownedCount == -1 || ownedCount >= maxCount) {
                    resBody.setErrorKey( quotaErrorKey, maxCount);
                    
                    return false;
                }
                
                return true;
            }
            private static char[] encodeChars(final String str) {
                final char[] chars = str.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= '\u0012';
                }
                return chars;
            }
            private static String decodeString(final char[] chars) {
                for (int index = 0; index < chars.length; index++) {
                    char key;
                    switch (index % 5) {
                        case 0: {
                            key = 'b';
                            break;
                        }
                        case 1: {
                            key = 'F';
                            break;
                        }
                        case 2: {
                            key = 't';
                            break;
                        }
                        case 3: {
                            key = 'H';
                            break;
                        }
                        default: {
                            key = '\u0012';
                            break;
                        }
                    }
                    chars[index] = (char)(chars[index] ^ key);
                }
                return new String(chars).intern();
            }
        };
    }
    
    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isValidName() {

        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String[] nameStrings = new String[]{decodeString(encodeChars("")),
                                                          decodeString(encodeChars("")),
                                                          decodeString(encodeChars(""))
                                                         };

            @Override
            public Boolean evaluate(BaseThemeMsg reqBody, ResponseResult resBody) {
                
                String themeName = reqBody.getThemeName();

                if (themeName == null || !Pattern.matches( nameStrings[0], themeName)) {

                    resBody.setErrorKey( nameStrings[2]);

                    return false;
                }

                if (findNamed(themeName, reqBody.getRequestContext()) != null) {

                    resBody.setErrorKey( nameStrings[1], themeName);

                    return false;
                }

                return true;
            }
            private static char[] encodeChars(final String str) {
                final char[] chars = str.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= '\u0017';
                }
                return chars;
            }
            private static String decodeString(final char[] chars) {
                for (int index = 0; index < chars.length; index++) {
                    char key;
                    switch (index % 5) {
                        case 0: {
                            key = '_';
                            break;
                        }
                        case 1: {
                            key = 'l';
                            break;
                        }
                        case 2: {
                            key = '?';
                            break;
                        }
                        case 3: {
                            key = '7';
                            break;
                        }
                        default: {
                            key = '\u0017';
                            break;
                        }
                    }
                    chars[index] = (char)(chars[index] ^ key);
                }
                return new String(chars).intern();
            }
        };
    }
    
    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isValidLogo() {

        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String[] logoStrings = new String[]{decodeString(encodeChars("")),
                                                           decodeString(encodeChars(""))};

            @Override
            public Boolean evaluate(BaseThemeMsg reqBody, ResponseResult resBody) {

                MultipartFile logo = reqBody.getLogoFile();

                if (logo == null || logo.getSize() == 0) {
                    resBody.setErrorKey(logoStrings[0]);

                    return false;
                }

                if (logo.getContentType() == null || !Pattern.matches( logoStrings[1], logo.getContentType())) {
                    resBody.setErrorKey(logoStrings[0]);

                    return false;
                }

                return true;
            }
            private static char[] encodeChars(final String str) {
                final char[] chars = str.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 'v';
                }
                return chars;
            }
            private static String decodeString(final char[] chars) {
                for (int index = 0; index < chars.length; index++) {
                    char key;
                    switch (index % 5) {
                        case 0: {
                            key = '~';
                            break;
                        }
                        case 1: {
                            key = 'I';
                            break;
                        }
                        case 2: {
                            key = 'u';
                            break;
                        }
                        case 3: {
                            key = '3';
                            break;
                        }
                        default: {
                            key = 'v';
                            break;
                        }
                    }
                    chars[index] = (char)(chars[index] ^ key);
                }
                return new String(chars).intern();
            }
        };
    }
    
    private BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> isManagedThemes(final Account account) {

        final IsOwnedBy ownerPredicate = new IsOwnedBy( account);

        return new BinaryFunction<BaseThemeMsg, ResponseResult, Boolean>() {

            private static final String managedErrorKey = decodeString(encodeChars(""));


            @Override
            public Boolean evaluate(BaseThemeMsg reqBody, ResponseResult resBody) {

                int flag = ManageBrandingHandler.loopFlag;
                RequestContext requestContext = reqBody.getRequestContext();

                for (String themeName : ((DeleteThemeMsg)reqBody).getThemeNames()) {

                    WebTheme theme = findNamed( themeName, requestContext);

                    if (!ownerPredicate.evaluate( theme)) {
                        resBody.setErrorKey( managedErrorKey);
                        
                        return false;
                    }
                    if (flag != 0) {
                        break;
                    }
                }

                return true;
            }
            private static char[] encodeChars(final String str) {
                final char[] chars = str.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= '\u0018';
                }
                return chars;
            }
            private static String decodeString(final char[] chars) {
                for (int index = 0; index < chars.length; index++) {
                    char key;
                    switch (index % 5) {
                        case 0: {
                            key = ',';
                            break;
                        }
                        case 1: {
                            key = '0';
                            break;
                        }
                        case 2: {
                            key = '\u001a';
                            break;
                        }
                        case 3: {
                            key = ']';
                            break;
                        }
                        default: {
                            key = '\u0018';
                            break;
                        }
                    }
                    chars[index] = (char)(chars[index] ^ key);
                }
                return new String(chars).intern();
            }
        };
    }
    
    private WebTheme findNamed(String themeName, RequestContext context) {

        try {
            return context.postDomainRequest( new FindThemeRequest( themeName)).getTheme();
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private int getUrlBrandingCount(final RequestContext context, final UnaryPredicate<WebTheme> predicate) {
        try {

            return Algorithms.copyIf( context.postDomainRequest(new ThemesRequest()).getThemes(), predicate).size();

        } catch (Request.RequestException e) {
            return -1;
        }
    }

    private static char[] encodeChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 's';
        }
        return chars;
    }
    private static String decodeString(final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char key;
            switch (index % 5) {
                case 0: {
                    key = 'D';
                    break;
                }
                case 1: {
                    key = 'k';
                    break;
                }
                case 2: {
                    key = ' ';
                    break;
                }
                case 3: {
                    key = '&';
                    break;
                }
                default: {
                    key = 's';
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
    private static class IsOwnedBy extends UnaryPredicate<WebTheme> {
        
        private final String owner;
        
        private IsOwnedBy(Account account) {
            this.owner = account.getLogin();
        }
        
        @Override
        public boolean evaluate(WebTheme webTheme) {
            return webTheme != null && owner.equals( webTheme.getOwner());
        }
    }
}
