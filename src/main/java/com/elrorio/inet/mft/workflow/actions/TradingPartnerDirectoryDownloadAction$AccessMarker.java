package com.elrorio.inet.mft.workflow.actions;

class TradingPartnerDirectoryDownloadAction$AccessMarker {}
