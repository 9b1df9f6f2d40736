package com.elrorio.inet.mft.workflow.actions;

class TradingPartnerDirectoryUploadAction$1 {}
