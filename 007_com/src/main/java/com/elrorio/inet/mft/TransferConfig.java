package com.elrorio.inet.mft;

import com.elrorio.util.Config;
import com.elrorio.util.ConfigSource;

public class TransferConfig extends Config {
   public TransferConfig(ConfigSource source) {
      super(source);
   }
}
