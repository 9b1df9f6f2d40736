package com.elrorio.ftpapplet;

/**
 * Marker interface.
 */
interface EventMarker2
{

}
