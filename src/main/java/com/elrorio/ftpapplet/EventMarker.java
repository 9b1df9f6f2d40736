package com.elrorio.ftpapplet;

interface EventMarker
{
}
