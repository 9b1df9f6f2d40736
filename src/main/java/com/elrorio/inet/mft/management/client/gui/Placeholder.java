package com.elrorio.inet.mft.management.client.gui;

class Placeholder
{

}
