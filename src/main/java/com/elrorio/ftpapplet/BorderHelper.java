package com.elrorio.ftpapplet;

class BorderHelper { }
