package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Stand-in for the JDK's Windows look-and-feel button delegate, which only Windows builds of the
 * JDK ship. BasicButtonUI does the painting, paintText included.
 */
public class WindowsButtonUI extends BasicButtonUI {
}
