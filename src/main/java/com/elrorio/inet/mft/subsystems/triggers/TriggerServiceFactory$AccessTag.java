package com.elrorio.inet.mft.subsystems.triggers;

class TriggerServiceFactory$AccessTag {}
