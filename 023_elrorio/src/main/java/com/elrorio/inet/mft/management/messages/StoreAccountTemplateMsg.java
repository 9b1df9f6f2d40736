package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Store account template message
 */
public class StoreAccountTemplateMsg extends ManagerMsg {
    private final String domainName;
    private final AccountTemplate template;
    @SuppressWarnings({"cast"}) static private final transient String[] labels = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    /**
     * Create message for sending.
     *
     * @param connection connection
     * @param domainName domain name
     * @param template account template
     *
     * @return new message instance
     */
    public static StoreAccountTemplateMsg createOutgoing(
            Session connection,
            String domainName,
            AccountTemplate template) {
        return new StoreAccountTemplateMsg(
                connection,
                new GetIdRequest(connection).fire().getId(),
                domainName,
                template);
    }

    /**
     * Create message
     *
     * @param connection connection
     * @param id message id
     * @param domainName domain name
     * @param template account template
     */
    public StoreAccountTemplateMsg(
            Session connection,
            long id,
            String domainName,
            AccountTemplate template) {
        super(connection, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(template);
        this.template = template;
    }

    /**
     * @return domain name
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * @return account template
     */
    public AccountTemplate getTemplate() {
        return template;
    }

    /**
     * @return message name
     */
    public String getName() {
        return labels[1];
    }

    /**
     * @return parameters string
     */
    public String getParametersString() {
        return labels[0] + id;
    }

    /**
     * Invoke event handler
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    static private char[] toXorChars(String input) {
        {
            char chars[] = input.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= (char) 77;
            }
            return chars;
        }
    }

    static private String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key(i));
        }
        return new String(chars).intern();
    }

    @SuppressWarnings({"WeakerAccess"})
    static private int key(int i) {
        switch (i % 5) {
            case 0:
                return 18;
            case 1:
                return 78;
            case 2:
                return 4;
            case 3:
                return 68;
            default:
                return 77;
        }
    }

    public interface Handler extends EventHandler {
        void handle(StoreAccountTemplateMsg event);
    }
}
