/*
 * A manager message that carries a domain name and a resource descriptor. createOutgoing asks the
 * session for a fresh id through GetIdRequest, while StoreResourceMsg$Assembler calls the
 * constructor directly with an id it was given. The constructor rejects null fields, so every
 * instance holds both values. accept hands the message to a StoreResourceMsg$Handler.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.resources.ResourceDescriptor;

public class StoreResourceMsg extends ManagerMsg {
    private final String                domainName;
    private final ResourceDescriptor    descriptor;

    /**
     * The id comes from the result of firing a GetIdRequest on this session, so callers don't pick
     * ids themselves.
     */
    public static StoreResourceMsg createOutgoing(Session session, String domainName, ResourceDescriptor descriptor) {
        return new StoreResourceMsg(
                session,
                new GetIdRequest(session).fire().getId(),
                domainName,
                descriptor
        );
    }

    /**
     * After super stores session and id, each Assert.notNull stops construction on a null domain
     * name or descriptor; the fields are final and fixed from here on.
     */
    public StoreResourceMsg(Session session, long id, String domainName, ResourceDescriptor descriptor) {
        super(session, id);

        Assert.notNull(domainName);
        this.domainName = domainName;

        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public String getDomainName() {
        return domainName;
    }

    public ResourceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    @Override
    public String getParametersString() {
        // Builds the parameter text as the second label with the id appended, so id 42 yields that
        // label followed by "42".
        return labels[1] + id;
    }

    /**
     * Casts to StoreResourceMsg$Handler; any other handler type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((StoreResourceMsg$Handler) eventHandler).handle(this);
    }

    private static char[] prepare(String s){ char[] ca=s.toCharArray();if (ca.length<2) ca[0]^=0x4d;return ca; };private static String decode(char[] ca) { for (int i=0,k;ca.length>i;i++){k=i%5;switch (k){case 0:ca[i]^=0x79;break;case 1:ca[i]^=0x36;break;case 2:ca[i]^=0x77;break;case 3:ca[i]^=0x29;break;default:ca[i]^=0x4d;}}return new String(ca).intern();};private static final String labels[] = {decode(prepare("")),decode(prepare(""))};
}
