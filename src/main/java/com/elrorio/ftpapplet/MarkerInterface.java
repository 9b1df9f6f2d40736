package com.elrorio.ftpapplet;

interface MarkerInterface {
}
