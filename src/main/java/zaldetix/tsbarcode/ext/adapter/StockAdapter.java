/*
 * Declares an empty class with no fields or methods.
 */
package zaldetix.tsbarcode.ext.adapter;

public class StockAdapter  {
}
