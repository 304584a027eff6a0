/*
 * Plain display item with title, price, an int image value and an optional Drawable.
 */
package zaldetix.tsbarcode.ext.model;

import android.graphics.drawable.Drawable;

public class ShopProduct {
    /**
     * 名称
     */
    public String title;
    /**
     * 价格
     */
    public String price;
    /**
     * 图片
     */
    public int image;
    public Drawable imageDrw;


}
