package com.elrorio.inet.mft.workflow.actions;

class TradingPartnerRegexFileUploadAction$AccessMarker {
}
