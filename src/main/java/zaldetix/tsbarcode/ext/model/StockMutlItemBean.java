/*
 * One already counted asset, identified only by its sAssetNum string.
 */
package zaldetix.tsbarcode.ext.model;

import java.io.Serializable;

public class StockMutlItemBean implements Serializable {
    public String sAssetNum;
}
