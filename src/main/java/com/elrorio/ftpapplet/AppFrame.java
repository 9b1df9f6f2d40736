package com.elrorio.ftpapplet;

import javax.swing.JFrame;

public class AppFrame extends JFrame {
}
