package com.elrorio.inet.mftserver;

class Placeholder
{

}
