package com.elrorio.ftpapplet;

class MarkerBase
{
}
