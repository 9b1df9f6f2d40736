package com.elrorio.inet.mft;

import com.elrorio.util.Config;
import com.elrorio.util.ConfigSource;
import com.elrorio.util.Parameters;

public class NamedConnectionConfig extends Config {

   public final String label;

   public NamedConnectionConfig(ConfigSource source, String label) {
      super(source);
      Parameters.assertNotNull(label);
      this.label = label;
   }
}
