/*
 * Sends the email service configuration to the manager, together with a set of extra properties.
 * Unlike the domain requests, it names no domain. execute gets the session, binds the assembler,
 * then sends the message and waits for an OkMsg reply.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.SetEmailServiceConfigurationMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.Properties;

/**
 * Sends the Manager <code>SetEmailServiceConfigurationMsg</code>.
 *
 * @see com.elrorio.inet.mft.management.messages.SetEmailServiceConfigurationMsg
 */
public final class SetEmailServiceConfigurationRequest
        extends ManagerRequest {

    private static final ManagerMsgAssembler[] ASSEMBLERS = {
            new SetEmailServiceConfigurationMsg.Assembler()
    };

    private final EmailServiceConfiguration configuration;
	/**
	 * Extra settings sent alongside the configuration. It must be non-null but may be empty, and
	 * no getter exposes it.
	 */
	private final Properties properties;

    public SetEmailServiceConfigurationRequest(EventContext context, EmailServiceConfiguration configuration, Properties properties) {
        super(context);
        Assert.notNull(configuration);
        this.configuration = configuration;
		Assert.notNull(properties);
		this.properties = properties;
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    protected void execute()
            throws Exception {
        // If no manager session can be obtained, this throws an IOException before anything is
        // bound or sent.
        Session session = getSession();
        bindMessageAssemblers(session, ASSEMBLERS);
        sendRequest(SetEmailServiceConfigurationMsg.createOutgoing(session, configuration, properties));
    }

}
