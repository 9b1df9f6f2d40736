package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs
{

    private final Component parent;
    private final Localizer localizer;


    public MessageDialogs(Component parent)
    {
        this.parent = parent;
        this.localizer = new Localizer(strings[2]);
    }


    public void showInvalidHostError()
    {
        JOptionPane.showMessageDialog(parent,
                                      localizer.getString(strings[0]),
                                      localizer.getString(strings[1]),
                                      JOptionPane.ERROR_MESSAGE);
    }


    public void showInvalidPortRangeError()
    {
        JOptionPane.showMessageDialog(parent,
                                      localizer.getString(strings[3]),
                                      localizer.getString(strings[1]),
                                      JOptionPane.ERROR_MESSAGE);
    }

    private final static java.lang.String[] strings;
    static {
        java.lang.String[] strarr = new java.lang.String[4];
        char[] chararr = "".toCharArray();
        int i = chararr.length;
        int j = 0;
        boolean flag;
        if( i <= 1 )
            flag = false;
        else
            flag = true;
        for(;;)
        {
            if( !flag )
            {
                char[] chararr1 = chararr;
                int k = j;
                for(;;)
                {
                    char c = chararr1[k];
                    char c1;
                    switch( j % 5 ) {
                        case 0: // '\0'
                            c1 = '8';
                            break;

                        case 1: // '\001'
                            c1 = '^';
                            break;

                        case 2: // '\002'
                            c1 = 'a';
                            break;

                        case 3: // '\003'
                            c1 = '\001';
                            break;

                        default:
                            c1 = '2';
                            break;
                    }
                    chararr1[k] = (char)(c ^ c1);
                    j++;
                    if( i != 0 )
                        break;
                    chararr1 = chararr;
                    k = i;
                }
                flag = true;
                continue;
            }
            if( i <= j )
                break;
            flag = false;
        }
        strarr[0] = (new java.lang.String(chararr)).intern();
        char[] chararr2 = "".toCharArray();

        i = chararr2.length;
        j = 0;
        if( i <= 1 )
            flag = false;
        else
            flag = true;

        decode:
        do
        {
            if( !flag )
            {
                char[] chararr3 = chararr2;
                int l = j;
                char c3;
                do
                {
                    char c2 = chararr3[l];
                    switch( j % 5 ) {
                        case 0: // '\0'
                            c3 = '8';
                            break;

                        case 1: // '\001'
                            c3 = '^';
                            break;

                        case 2: // '\002'
                            c3 = 'a';
                            break;

                        case 3: // '\003'
                            c3 = '\001';
                            break;

                        default:
                            c3 = '2';
                            break;
                    }
                    chararr3[l] = (char)(c2 ^ c3);
                    j++;
                    if( i != 0 )
                        break;
                    chararr3 = chararr2;
                    l = i;
                } while( true );
                flag = true;
            } else
            {
                if( i <= j )
                {
                    strarr[1] = (new java.lang.String(chararr2)).intern();
                    char[] chararr4 = "".toCharArray();
                    i = chararr4.length;
                    j = 0;
                    if( i <= 1 )
                        flag = false;
                    else
                        flag = true;
                    do
                    {
                        if( !flag )
                        {
                            char[] chararr5 = chararr4;
                            int i1 = j;
                            char c5;
                            do
                            {
                                char c4 = chararr5[i1];
                                switch( j % 5 ) {
                                    case 0: // '\0'
                                        c5 = '8';
                                        break;

                                    case 1: // '\001'
                                        c5 = '^';
                                        break;

                                    case 2: // '\002'
                                        c5 = 'a';
                                        break;

                                    case 3: // '\003'
                                        c5 = '\001';
                                        break;

                                    default:
                                        c5 = '2';
                                        break;
                                }
                                chararr5[i1] = (char)(c4 ^ c5);
                                j++;
                                if( i != 0 )
                                    break;
                                chararr5 = chararr4;
                                i1 = i;
                            } while( true );
                            flag = true;
                        } else
                        {
                            if( i <= j )
                            {
                                strarr[2] = (new java.lang.String(chararr4)).intern();
                                char[] chararr6 = "".toCharArray();
                                i = chararr6.length;
                                j = 0;
                                if( i <= 1 )
                                    flag = false;
                                else
                                    flag = true;
                                do
                                {
                                    if( !flag )
                                    {
                                        char[] chararr7 = chararr6;
                                        int j1 = j;
                                        char c7;
                                        do
                                        {
                                            char c6 = chararr7[j1];
                                            switch( j % 5 ) {
                                                case 0: // '\0'
                                                    c7 = '8';
                                                    break;

                                                case 1: // '\001'
                                                    c7 = '^';
                                                    break;

                                                case 2: // '\002'
                                                    c7 = 'a';
                                                    break;

                                                case 3: // '\003'
                                                    c7 = '\001';
                                                    break;

                                                default:
                                                    c7 = '2';
                                                    break;
                                            }
                                            chararr7[j1] = (char)(c6 ^ c7);
                                            j++;
                                            if( i != 0 )
                                                break;
                                            chararr7 = chararr6;
                                            j1 = i;
                                        } while( true );
                                        flag = true;
                                    } else
                                    {
                                        if( i <= j )
                                        {
                                            strarr[3] = (new java.lang.String(chararr6)).intern();
                                            strings = strarr;
                                            break decode;
                                        }
                                        flag = false;
                                    }
                                } while( true );
                            }
                            flag = false;
                        }
                    } while( true );
                }
                flag = false;
            }
        } while( true );
    }


}
