package com.elrorio.inet.lb.subsystems.proxy.ftp;

/**
 * RU: Класс для разделения конструкторов.
 * EN: Class for separation of constructors.
 */

class PrivateAccessToken
{
}
