package com.elrorio.inet;

import com.elrorio.util.Channel;
import com.elrorio.util.ChannelElement;

public class ChannelNamedSetting extends ChannelElement {

    public ChannelNamedSetting(Channel channel, String name) {
        super(channel, name);
    }
}
