/*
 * Declares an empty class with no fields, methods or constructors beyond Java's default.
 */
package zaldetix.tsbarcode.business.bean;

public class StockBodyBean {
}
