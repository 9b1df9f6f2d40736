/*
 * Carries an array of IPAccessRule; accept dispatches to visitAccessRules on the handler along
 * with the connection.
 */
package com.elrorio.inet.mftserver.adapter.management.protocol.messages;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.net.connection.MessageConnection;

@ApplicationMarker
public class AccessRulesMessage implements Message<AccessRulesMessageHandler> {

    private static final String label = "".intern();
    private IPAccessRule[] rules;

    public AccessRulesMessage(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public AccessRulesMessage() {
    }

    @Override
    public void accept(AccessRulesMessageHandler handler, MessageConnection<Message> con) {
        handler.visitAccessRules(this, con);
    }

    /**
     * Returns the stored array, not a copy, so writing into it changes this message's rules.
     */
    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    @Override
    public String toString() {
        // Goes through ArrayUtils.arrayToString because plain concatenation of an array gives only
        // its type and identity hash code, not its elements.
        return label + ArrayUtils.arrayToString(rules) + '}';
    }
}
