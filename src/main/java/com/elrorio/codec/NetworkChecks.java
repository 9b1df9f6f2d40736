package com.elrorio.codec;

import com.elrorio.util.HexByteFormatter;
import com.elrorio.util.StringUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

public class NetworkChecks
{

    // true if the value is blank or one of the comma separated hosts resolves to an address of a local interface
    public static boolean isLocalAddress(String param)
        throws Exception
    {
        String as[] = License.getStringTable();
        
        try {
            if(!StringUtils.isNotBlank(param))
                return true;
        } catch(Exception e) {
            throw e;
        }
        
        String strings[] = StringUtils.split(param, ",", false);
        int length = strings.length;
        int i = 0;
    nextHost:
        while(i < length)
        {
            List list = Arrays.asList(InetAddress.getAllByName(strings[i]));
            Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
        restart:
            while(true)
            {
                Enumeration current = enumeration;
            nextInterface:
                while(true)
                {
                    boolean flag = current.hasMoreElements();
                checkInterface:
                    while(flag)
                    {
                        enumeration = ((NetworkInterface)current.nextElement()).getInetAddresses();
                        if(as != null)
                            continue restart;
                        Enumeration enuma = enumeration;
                        while(enuma.hasMoreElements())
                        {
                            flag = list.contains((InetAddress)enuma.nextElement());
                            if(as != null)
                                continue checkInterface;
                            if(flag)
                                return true;
                            if(as != null)
                                break;
                        }
                        if(as != null)
                            break;
                        continue nextInterface;
                    }
                    i++;
                    if(as != null)
                        return false;
                    continue nextHost;
                }
            }
        }
        return false;
    }

    // true if the value is blank or matches the hardware address of a local interface, separated by ':' or '-'
    public static boolean isLocalMac(String param)
        throws Exception
    {
        String as[] = License.getStringTable();
        try {
            if(!StringUtils.isNotBlank(param))
                return true;
        } catch(Exception e) {
            throw e;
        }
        
        Enumeration enumeration = NetworkInterface.getNetworkInterfaces();
        while(enumeration.hasMoreElements())
        {
            NetworkInterface nica = (NetworkInterface)enumeration.nextElement();
            byte nic[] = nica.getHardwareAddress();
            if(nic != null && nic.length > 0)
            {
                String colon = HexByteFormatter.toHex(nic, ":");
                String dash = HexByteFormatter.toHex(nic, "-");
                if(param.equalsIgnoreCase(colon) || param.equalsIgnoreCase(dash))
                    return true;
            }
            if(as != null)
                break;
        }
        return false;
    }

    private NetworkChecks()
    {
    }

}
