/*
 * Reads the email service configuration and a Properties object in one round trip. execute clears
 * both results, binds the request and reply assemblers to the session from ManagerRequest, and
 * sends a parameterless request expecting an EmailServiceConfigurationMsg. It then copies the
 * configuration and properties out of that reply for the two getters.
 */
package com.elrorio.inet.mft.management.requests;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.messages.EmailServiceConfigurationMsg;
import com.elrorio.inet.mft.management.messages.GetEmailServiceConfigurationMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventContext;

import java.util.Properties;

public final class GetEmailServiceConfigurationRequest extends ManagerRequest {

    /**
     * One static array is shared by every instance; it holds the assembler of the request message
     * type and the assembler of the reply type.
     */
    private static final ManagerMsgAssembler[] ASSEMBLERS =
            {
                    new GetEmailServiceConfigurationMsg.Assembler(),
                    new EmailServiceConfigurationMsg.Assembler()
            };

    //~ Instance fields ///////////////////////////////////////////////////////////////////////////

    private EmailServiceConfiguration configuration;
    private Properties properties;

    //~ Constructors //////////////////////////////////////////////////////////////////////////////

    public GetEmailServiceConfigurationRequest(EventContext context) {
        super(context);
    }

    //~ Methods ///////////////////////////////////////////////////////////////////////////////////

    public EmailServiceConfiguration getConfiguration() {
        // Like getProperties, this returns null unless the last execute succeeded.
        return configuration;
    }

    public Properties getProperties() {
        // Null unless the last execute succeeded.
        return properties;
    }

    protected void execute() throws Exception {
        // Cleared first so getConfiguration and getProperties return null, not an earlier value,
        // when sendRequest throws.
        this.configuration = null;
        this.properties = null;

        Session session = this.getSession();
        bindMessageAssemblers(session, ASSEMBLERS);

        // If sendRequest returns another type, the cast throws ClassCastException and execute
        // exits with both fields still null from the reset.
        EmailServiceConfigurationMsg response =
                (EmailServiceConfigurationMsg) sendRequest(GetEmailServiceConfigurationMsg.createOutgoing(session),
                        EmailServiceConfigurationMsg.class);

        this.configuration = response.getConfiguration();
        this.properties = response.getProperties();
    }

}
