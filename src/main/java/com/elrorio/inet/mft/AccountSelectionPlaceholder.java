package com.elrorio.inet.mft;

class AccountSelectionPlaceholder {
}
