package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.subsystems.web.operation.dropzone.DropZoneParamConverterProvider;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

/**
 * A feature that adds {@link DropZoneParamConverterProvider} support to jaxrs components
 */

public class DropZoneFeature implements Feature {
  public boolean configure(FeatureContext context) {
    final boolean notEnabled = !context.getConfiguration().isRegistered(DropZoneParamConverterProvider.Binder.class);
    if (notEnabled) {
      context.register(new DropZoneParamConverterProvider.Binder());
    }
    return true;
  }
}
