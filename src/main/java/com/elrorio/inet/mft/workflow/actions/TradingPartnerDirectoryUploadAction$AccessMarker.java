package com.elrorio.inet.mft.workflow.actions;

class TradingPartnerDirectoryUploadAction$AccessMarker {}
