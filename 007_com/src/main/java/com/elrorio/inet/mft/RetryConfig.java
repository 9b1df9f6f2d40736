package com.elrorio.inet.mft;

import com.elrorio.util.Config;
import com.elrorio.util.ConfigSource;

public class RetryConfig extends Config {

   public RetryConfig(ConfigSource source) {
      super(source);
   }

}
