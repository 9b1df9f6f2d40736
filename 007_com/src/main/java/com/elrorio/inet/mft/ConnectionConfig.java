package com.elrorio.inet.mft;

import com.elrorio.util.Config;
import com.elrorio.util.ConfigSource;

public class ConnectionConfig extends Config {

   public ConnectionConfig(ConfigSource source) {
      super(source);
   }

}
