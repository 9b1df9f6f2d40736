package com.elrorio.inet.mft;

import com.elrorio.util.Config;
import com.elrorio.util.ConfigSource;
import com.elrorio.util.Parameters;

public class NamedTransferConfig extends Config {

   public final String label;

   public NamedTransferConfig(ConfigSource source, String label) {
      super(source);
      Parameters.assertNotNull(label);
      this.label = label;
   }
}
