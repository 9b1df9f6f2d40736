package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;

import java.net.URI;

class ServiceIdentity {

  public final String name;
  public final String description;
  public final String key;
  public final String label;
  public final URI uri;

  ServiceIdentity(String name, String description, String key, String label, URI uri) {
    Assert.notNull(name);
    this.name = name;
    Assert.isValidString(description);
    this.description = description;
    Assert.notNull(key);
    this.key = key;
    Assert.isValidString(label);
    this.label = label;
    Assert.notNull(uri);
    this.uri = uri;
  }
}
