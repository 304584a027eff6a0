/*
 * Turns each PrinterUtil call into one CPCL command line ending in CRLF and writes it straight to
 * the printer's output stream, encoding it in the configured charset. A label is built by calls in
 * order: the startPrint header, layout and content commands, then FORM, GAP-SENSE and PRINT, as
 * CPCLPrinter issues them. A failed write ends as a RuntimeException thrown to the caller.
 * compressPic is a separate static helper that scales a bitmap to a given width on a white
 * background.
 */
package com.zaldetix.bluetoothprintlib;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/***
 * CPCL打印指令封装
 */
public class CPCLPrinterUtil extends PrinterUtil {
    private OutputStream outputStream;
    /**
     * The GB2312 default matches the ENCODING GB2312 command that CPCLPrinter sends before its
     * text.
     */
    private String charset = "GB2312";//输出的字符集

    @SuppressLint("NewApi")
    public CPCLPrinterUtil(OutputStream outputStream) {
        this.outputStream = outputStream;
    }
    @SuppressLint("NewApi")
    public CPCLPrinterUtil(OutputStream outputStream,String charset) {
        this.outputStream = outputStream;
        this.charset=charset;
    }

    @Override
    public void write(String command) {
        try {
            // With a null stream the command is dropped without any error.
            if (outputStream != null) {
                Log.d("CPCLPrinterUtil", command);
                // An unknown charset name throws UnsupportedEncodingException, an IOException, so
                // it also ends in the RuntimeException below; the flush sends each command at
                // once.
                outputStream.write(command.getBytes(this.charset));
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrowing unchecked stops the caller's sequence partway through a label, so later
            // commands such as PRINT are not sent.
            throw new RuntimeException(e);
        }

    }

    /***
     * 开始打印 ！ < offset > < hor - res > < ver - res > < height > < quantity >
     * <p>
     * ! 0 200 200 200 1
     *
     */
    @Override
    public void startPrint(int w,int h, int copies) {
        // Offset 0 and 200 by 200 resolution are fixed and w is not used; h 400 with copies 1
        // gives the line "! 0 200 200 400 1".
        String command = "! 0 200 200 " + h + " " + copies + "\r\n";
        write(command);
    }

    @Override
    public void form() {
        String command = "FORM\r\n";
        write(command);
    }

    @Override
    public void print() {
        String command = "PRINT\r\n";
        write(command);
    }

    /***
     * 将连续标签纸放置标签模式
     */
    @Override
    public void gap_sense() {
        String command = "GAP-SENSE\r\n";
        write(command);
    }

    @Override
    public void postfeed(int length) {
        String command = "POSTFEED " + length + "\r\n";
        write(command);
    }

    @Override
    public void encoding(String encodingName) {
        String command = "ENCODING " + encodingName + "\r\n";
        write(command);
    }

    /***
     * 对齐方式
     * @param alignment {"L|C|N|R"}
     */
    @Override
    public void align(String alignment) {
        // The given string is written as the whole command line, so it must already be a full CPCL
        // alignment keyword.
        String command = alignment + "\r\n";
        write(command);
    }

    /****
     * @param width  宽度
     * @param height 高度
     */
    @Override
    public void setmag(int width, int height) {
        String command = "SETMAG " + width + " " + height + "\r\n";
        write(command);
    }

    @Override
    public void pageWidth(int width) {
        String command = "PAGE-WIDTH " + width + "\r\n";
        write(command);
    }

    @Override
    public void printText(int font, int rotation, int x, int y, String text) {
        String command = "TEXT " + font + " " + rotation + " " + x + " " + y + " " + text + "\r\n";
        write(command);
    }

    @Override
    public void printQR_Barcode(int x, int y, int m, int u, String data) {
        //B-QR <pos-x> <pos-y> [M ＜ mod- el ＞ ] [ U ＜ unit ＞ ]
        //MA , [ ＜ null ＞ | <auto|8bit|kanji> ,][{A|E|G|M|Q|H|a|e|g|m|q|h},]＜code-data＞
        String command = "B QR " + x + " " + y + " M " + m + " U " + u + "\r\n";
        write(command);
        command = "MA," + data + "\r\n";
        write(command);
        command = "ENDQR\r\n";
        write(command);
    }

    /**
     * 打印条码
     *
     * @param text      条码的数据串
     */
    @Override
    public void barcode(String type, String x, int y, String low, int height, int hri, int proportion, boolean textEnabled, String fontType, String barcodeX, String barcodeY,String text) {
        // Fields are joined with single spaces in parameter order; fontType, barcodeX and barcodeY
        // are used only when textEnabled is true.
        String command = type + " " + x + " " + y + " " + low + " " + height + " " + hri + " " + proportion + " ";
        command=command+text+"\r\n";
        if (textEnabled){
            //开启条码文字后打印，再关闭
            write("BARCODE-TEXT " + fontType + " " + barcodeX + " " + barcodeY + "\r\n" + command + "BARCODE-TEXT OFF\r\n");
        } else {
            write(command);
        }
    }

    ///绘制矩形
    @Override
    public void box(int xs, int ys, int xe, int ye, int thickness) {
        String command = "BOX " + xs + " " + ys + " " + xe + " " + ye + " " + thickness + "\r\n";
        write(command);
    }

    /**
     * 压缩图片
     *
     * @param bitmap 待压缩的图片
     * @param maxW   指定最大宽度
     */
    public static Bitmap compressPic(Bitmap bitmap, int maxW) {
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        //按照指定宽度计算比例
        int toWidth = maxW;
        // bitHeight * maxW / bitWidth is integer division before Math.round, so the height is
        // truncated: 300 by 200 scaled to width 200 gives 40000 / 300 = 133.
        int toHeight = Math.round(bitHeight * maxW / bitWidth);
        Bitmap compressBtp = Bitmap.createBitmap(toWidth, toHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(compressBtp);
        // The white fill makes transparent pixels of the source come out white.
        canvas.drawColor(Color.WHITE);
        Rect srcR = new Rect(0, 0, bitWidth, bitHeight);
        Rect dstR = new Rect(0, 0, toWidth, toHeight);
        canvas.drawBitmap(bitmap, srcR, dstR, null);
        return compressBtp;
    }
}
