package com.elrorio;

import java.io.Serializable;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

public class CidrBlock
  implements Serializable
{

    public static final char SEPARATOR = '/';
    public final InetAddress start;
    public final InetAddress end;

    private static final String[] messages = {
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars("")),
            decodeText(decodeChars(""))
    };

    public static CidrBlock of(InetAddress addr, int bits)
    {
        if((addr instanceof Inet4Address))
            return ofIpv4((Inet4Address)addr, bits);
        if((addr instanceof Inet6Address))
            return ofIpv6((Inet6Address)addr, bits);
        throw new IllegalArgumentException(messages[5] + addr.getClass());
    }

    public static CidrBlock parse(String cidr)
    {
        try
        {
            int local_sep = cidr.lastIndexOf('/');
            String local_addr = cidr.substring(0, local_sep);
            String local_mask = cidr.substring(local_sep + 1);
            return of(InetAddress.getByName(local_addr), Integer.parseInt(local_mask));
        }
        catch (Exception local_e){throw new IllegalArgumentException(local_e);}
    }

    private static CidrBlock ofIpv4(Inet4Address addr, int bits)
    {
        ArgumentChecks.checkInRange(bits, 0L, 32L, messages[0]);
        try
        {
            IntByteConverter local_helper = new IntByteConverter();
            // a shift by 32 is taken modulo 32 in Java, so a /32 block needs an empty host mask
            int local_endInt = local_helper.toInt(addr.getAddress(), 0) | (bits == 32 ? 0 : -1 >>> bits);
            byte[] local_endAddr = local_helper.toBytes(local_endInt, new byte[4], 0);
            InetAddress local_endNype = Inet4Address.getByAddress(local_endAddr);
            return new CidrBlock(addr, local_endNype);
        }
        catch (UnknownHostException local_e){throw new IllegalArgumentException(local_e);}
    }

    private static CidrBlock ofIpv6(Inet6Address addr, int bits)
    {
        ArgumentChecks.checkInRange(bits, 0L, 128L, messages[0]);
        try
        {InetAddress local_endNype = Inet6Address.getByAddress(
                new BigInteger(addr.getAddress()).
                        or(new BigInteger(messages[1], 16).shiftRight(bits)).
                        toByteArray());
            return new CidrBlock(addr, local_endNype);
        }
        catch (UnknownHostException local_e) {throw new IllegalArgumentException(local_e);}
    }

    public CidrBlock(InetAddress start, InetAddress end)
    {
        ArgumentChecks.requireNonNull(start);
        ArgumentChecks.requireNonNull(end);
        ArgumentChecks.checkArgument(start.getClass() == end.getClass(), messages[4]);
        ArgumentChecks.checkArgument(InetAddressOrder.lessOrEqual(start, end), messages[4]);
        this.start = start;
        this.end = end;
    }

    public boolean contains(InetAddress addr){
        return InetAddressOrder.lessOrEqual(start, addr) && InetAddressOrder.lessOrEqual(addr, end);
    }

    public List<InetAddress> enumerateAddresses()
            throws UnknownHostException
    {
        boolean fl = TransportAddress.flag;
        List<InetAddress> result = new LinkedList<>();
        InetAddress current = start;
        while(InetAddressOrder.lessOrEqual(current, end)){
            result.add(current);
            current = IpAddresses.nextAddress(current);
            if(fl){break;}
        }
        return result;
    }

    @Override
    public String toString()
    {
        return messages[3] + start + messages[2] + end + '}';
    }

    private static char[] decodeChars(String str){
        char[] local_chars = str.toCharArray();
        if(local_chars.length < 2){local_chars[0] = ((char)(local_chars[0] ^ 0x2b));}
        return local_chars;
    }

    // Reverses the XOR masking applied to constant strings.
    private static String decodeText(char[] local_chars){
        for(int local_j = 0; local_chars.length > local_j; local_j++){
            char local_c = local_chars[local_j];
            int local_x = 0;
            switch(local_j % 5){
                case 0:local_x = 62;break;
                case 1:local_x = 49;break;
                case 2:local_x = 70;break;
                case 3:local_x = 22;break;
                default:local_x = 43;break;
            }
            local_chars[local_j] = ((char)(local_c ^ local_x));
        }
        return new String(local_chars).intern();
    }

}
