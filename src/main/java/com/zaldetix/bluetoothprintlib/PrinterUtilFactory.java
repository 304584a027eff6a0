/*
 * Chooses a PrinterUtil implementation from a type string; only "CPCL" is recognised, and any
 * other type returns null, so callers must check the result.
 */
package com.zaldetix.bluetoothprintlib;

import java.io.OutputStream;

public class PrinterUtilFactory {
    public static PrinterUtil createPrint(String printType , OutputStream out){
        switch (printType) {
            case "CPCL":
                return new CPCLPrinterUtil(out);
            default:
                return null;
        }

    }

    /**
     * Same choice, with the encoding passed on to the CPCL implementation.
     */
    public static PrinterUtil createPrint(String printType , OutputStream out ,String enCoding) {
        switch (printType) {
            case "CPCL":
                return new CPCLPrinterUtil(out ,enCoding);
            default:
                return null;
        }
    }
}
