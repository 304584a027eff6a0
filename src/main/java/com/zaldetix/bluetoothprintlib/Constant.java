/*
 * Shared integer and string constants for the printing classes; PRINT_TYPE_CPCL is the type that
 * CPCLPrinter passes to PrinterUtilFactory.
 */
package com.zaldetix.bluetoothprintlib;

/***
 * 打印指令常量设置
 */
public class Constant {
    public static final int ORIGINAL_WIDTH = 0;
    public static final int FULL_WIDTH = -1;
    public static final int LEFT = 0;
    public static final int CENTER = -1;
    public static final int RIGHT = -2;
    public static final int GET_PRINTER_CODE=921;

    /***
     * 打印指令类型
     */
    public static final String PRINT_TYPE_ESC = "ESC";
    public static final String PRINT_TYPE_CPCL = "CPCL";
    /**
     * 一个打印汉字占两个字符 即16个
     */
    public static final int MAX_CHAR_WIDE = 16;
    public static final int MAX_CHAR = 32;
}
