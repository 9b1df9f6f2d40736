package com.elrorio.ftpapplet;

interface SelectionMarker {
}
