/*
 * Declares the operations a printer command class must supply, from page setup and text to
 * barcodes, boxes and raw writes, and holds no state of its own; PrinterUtilFactory gives callers
 * an implementation bound to an OutputStream.
 */
package com.zaldetix.bluetoothprintlib;

public abstract class PrinterUtil {


    public abstract void setmag(int maghorizon , int magvertical);

   public  abstract void print();

  public  abstract void form();

  public  abstract void gap_sense();

  public   abstract void pageWidth(int width);

  public   abstract void postfeed(int feed);


  public   abstract void printText(int x , int y , int xs , int ys , String content);


  public   abstract void align(String align);


   /**
    * None of the twelve parameters has a default here; each implementation decides how they are
    * encoded.
    */
   public  abstract void barcode(String codeType , String rotation , int unit_width , String height ,int x,int y,int ratio,boolean line,String unknown ,String prefix ,String separate ,String data);

  public   abstract void printQR_Barcode(int maghorizon , int magvertical ,int x , int y, String content );

  public   abstract void write(String content);

  public   abstract void startPrint(int orientation ,int x, int y);

  public   abstract void encoding(String codeType);

  public   abstract void box(int x,int y,int width,int height ,int thickness);
}
