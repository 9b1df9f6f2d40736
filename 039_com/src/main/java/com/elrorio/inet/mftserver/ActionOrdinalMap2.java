package com.elrorio.inet.mftserver;

class ActionOrdinalMap2 {
  static final int[] ordinals;

  static {
    ordinals = new int[DatabaseApplication.Action.values().length];
    try {
      ordinals[DatabaseApplication.Action.CONFIGURE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }

    try {
      ordinals[DatabaseApplication.Action.TEST.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }

    try {
      ordinals[DatabaseApplication.Action.INIT.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }

    try {
      ordinals[DatabaseApplication.Action.UPDATE.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }

    try {
      ordinals[DatabaseApplication.Action.UPDATE_DOMAINS.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }

    try {
      ordinals[DatabaseApplication.Action.CLEAR.ordinal()] = 6;
    } catch (NoSuchFieldError e) {
    }

    try {
      ordinals[DatabaseApplication.Action.DELETE.ordinal()] = 7;
    } catch (NoSuchFieldError e) {
    }

    try {
      ordinals[DatabaseApplication.Action.COPY.ordinal()] = 8;
    } catch (NoSuchFieldError e) {
    }

    try {
      ordinals[DatabaseApplication.Action.SCHEMA.ordinal()] = 9;
    } catch (NoSuchFieldError e) {
    }

  }
}
