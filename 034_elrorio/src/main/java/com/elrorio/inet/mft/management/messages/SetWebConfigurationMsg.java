package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.EventHandler;

public class SetWebConfigurationMsg extends ManagerMsg {

    private final WebConfiguration configuration;
    private final TaggedProperties[] resources;
    private final byte[] logoData;

    public static SetWebConfigurationMsg createOutgoing(Session session, WebConfiguration configuration, TaggedProperties[] resources, byte[] logoData) {
        return new SetWebConfigurationMsg(session, new GetIdRequest(session).fire().getId(), configuration, resources, logoData);
    }

    public SetWebConfigurationMsg(Session session, long id, WebConfiguration configuration, TaggedProperties[] resources, byte[] logoData) {
        super(session, id);
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(resources);
        this.resources = resources;
        Assert.notNull(logoData);
        this.logoData = logoData;
    }

    public WebConfiguration getConfiguration() {
        return configuration;
    }

    public TaggedProperties[] getResources() {
        return resources;
    }

    public byte[] getLogoData() {
        return logoData;
    }

    @Override
    public String getName() {
        return messageStrings[0];
    }

    @Override
    public String getParametersString() {
        return messageStrings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SetWebConfigurationMsg$Handler) handler).handle(this);
    }

    private static final String[] messageStrings = new String[] { unmaskToString(maskChars("")), unmaskToString(maskChars("")) };

    private static char[] maskChars(String chars) {
        char[] maskedChars = chars.toCharArray();

        // short strings carry an extra mask on their first character
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 0x73;
        }

        return maskedChars;
    }

    private static String unmaskToString(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            maskedChars[i] ^= i % 5 == 0 ? 0x31 : i % 5 == 1 ? 0x1d : i % 5 == 2 ? 0x06 : i % 5 == 3 ? 0x46 : 0x73;
        }

        return new String(maskedChars).intern();
    }
}
