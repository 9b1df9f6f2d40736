package com.elrorio.ftpapplet;

interface TransferMarker {

}
