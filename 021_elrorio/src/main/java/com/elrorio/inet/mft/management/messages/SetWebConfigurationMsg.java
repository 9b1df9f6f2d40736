package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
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
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static final String[] strings = {decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    // Restores an obfuscated string constant by XOR with a five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 119;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(SetWebConfigurationMsg event);
    }
}
