package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Stand-in for the JDK's Windows look-and-feel label delegate, which only Windows builds of the
 * JDK ship. BasicLabelUI does the painting, paintEnabledText included.
 */
public class WindowsLabelUI extends BasicLabelUI {
}
