package com.elrorio.inet;

import com.elrorio.util.Channel;
import com.elrorio.util.ChannelElement;

public class ChannelNamedValue extends ChannelElement {

    public ChannelNamedValue(Channel channel, String name) {
        super(channel, name);
    }
}
