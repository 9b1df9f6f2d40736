package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.ftp.secure.CommandType;

class DirectionSwitchMap {

        static final int[] ordinalMap = new int[CommandType.values().length];

        static {
            try {
                ordinalMap[CommandType.SERVER_CLIENT.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                ordinalMap[CommandType.CLIENT_SERVER.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
        }

}
