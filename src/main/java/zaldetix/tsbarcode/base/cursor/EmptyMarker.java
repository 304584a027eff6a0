/*
 * Declares no methods, so implementing it serves only as a type tag.
 */
package zaldetix.tsbarcode.base.cursor;

public interface EmptyMarker {
}
