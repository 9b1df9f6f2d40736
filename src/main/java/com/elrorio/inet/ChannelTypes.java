package com.elrorio.inet;

public interface ChannelTypes {

   public static final String SESSION_CHANNEL        = "session";
   public static final String EMPTY_VALUE_1          = "";

   public static final String FORWARDED_TCPIP_CHANNEL = "forwarded-tcpip";
   public static final String EMPTY_VALUE_2          = "";
}
