/*
 * Turns redirection settings into URL strings, with one handle overload per redirection type for
 * redirection objects to call back through accept. Management and directory redirections give
 * fixed strings, and a custom redirection gives its own URI. A reset-password redirection gives a
 * fixed base followed by an encoded query holding the username and a login redirection. That login
 * redirection may come from the account's own setting, dispatched back through this handler.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.AccountQuery;
import com.elrorio.inet.vfs.CustomRedirection;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.ResetPasswordRedirection;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.EventBus;
import com.elrorio.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RedirectionUrlHandler implements
        DirectoryRedirection.Handler,
        ManagementRedirection.Handler,
        CustomRedirection.Handler,
        ResetPasswordRedirection.Handler {

    /**
     * Index 0 is the management target, 1 the directory target, 2 the charset name for URLEncoder,
     * 3 the reset-password base, and 4 the query key for the login redirection.
     */
    private static final String[] strings;

    /**
     * Used only to look up the username of a reset-password account.
     */
    private final EventBus context;

    public RedirectionUrlHandler(EventBus context) {
        Assert.notNull(context);
        this.context = context;
    }

    @Override
    public String handle(ManagementRedirection redirection) {
        return strings[0];
    }

    @Override
    public String handle(DirectoryRedirection redirection) {
        return strings[1];
    }

    @Override
    public String handle(CustomRedirection redirection) {
        return redirection.getUri();
    }

    @Override
    public String handle(ResetPasswordRedirection redirection) {
        // A HashMap gives no iteration order, so the order of the two parameters in the query is
        // unspecified.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("", resolveUsername(redirection));
        parameters.put(strings[4], resolveLoginRedirection(redirection));
        return strings[3] + buildQuery(parameters);
    }

    private String resolveLoginRedirection(ResetPasswordRedirection redirection) {
        // An explicit login URL with text wins; otherwise the account's login redirection is
        // resolved by this same handler.
        return StringUtils.hasText(redirection.getLoginUrl())
               ? redirection.getLoginUrl()
               : redirection.getAccount().getLoginRedirection().accept(this);
    }

    private String resolveUsername(ResetPasswordRedirection redirection) {
        try {
            // A failed lookup yields an empty username rather than an error, so the URL is still
            // built.
            return context.send(new AccountQuery(redirection.getAccount())).getUsername();
        } catch (EventException e) {
            return "";
        }
    }

    private String buildQuery(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> entries = map.entrySet();
        // An explicit iterator lets the separator be appended only between entries, never after
        // the last.
        for (Iterator<Map.Entry<String, String>> iterator = entries.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            // Keys and values are encoded separately so that the joining characters are not
            // escaped.
            builder.append(encode(entry.getKey()));
            builder.append("");
            builder.append(encode(entry.getValue()));
            if (iterator.hasNext()) {
                builder.append("");
            }
        }
        return builder.toString();
    }

    private String encode(String s) {
        try {
            // The charset comes from strings[2]; if it is unsupported, the text goes out
            // unencoded.
            return URLEncoder.encode(s, strings[2]);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    static {
        // Decodes the XOR-obfuscated string constants.
        String[] decoded = new String[5];
        String[] encoded = {"", "", "", "", ""};
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 68;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 117;
                        break;
                    case 3:
                        key = 14;
                        break;
                    default:
                        key = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }
}
