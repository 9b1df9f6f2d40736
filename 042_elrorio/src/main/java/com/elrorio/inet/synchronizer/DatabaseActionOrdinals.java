package com.elrorio.inet.synchronizer;

// Switch indices for DatabaseApplication.Action; constants missing at runtime are skipped.
class DatabaseActionOrdinals
{
  static final int actionOrdinals[] = new int[DatabaseApplication.Action.values().length];
  
  static {
    try {
      actionOrdinals[DatabaseApplication.Action.CONFIGURE.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {}
    
    try {
      actionOrdinals[DatabaseApplication.Action.TEST.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {}
    
    try {
      actionOrdinals[DatabaseApplication.Action.INIT.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {}
    
    try {
      actionOrdinals[DatabaseApplication.Action.UPDATE.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {}
    
    try {
      actionOrdinals[DatabaseApplication.Action.CLEAR.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {}
    
    try {
      actionOrdinals[DatabaseApplication.Action.DELETE.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {}
    
    try {
      actionOrdinals[DatabaseApplication.Action.COPY.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {}
    
    try {
      actionOrdinals[DatabaseApplication.Action.SCHEMA.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {}
  }
}
