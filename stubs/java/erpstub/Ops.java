// Stand-in for the ERP back end: the list of operation groups, one line each.
package erpstub;

import erpstub.ops.BarcodeOps;
import erpstub.ops.ReferenceOps;
import erpstub.ops.SessionOps;
import erpstub.ops.StockOps;

/** Every operation group of the stand-in. A job group adds its own line here. */
public final class Ops {
    private Ops() {
    }

    public static void registerAll(OpRegistry r) {
        SessionOps.register(r);      // login, logout, password, version, printers, configuration, push counts
        ReferenceOps.register(r);    // shared reference lookups
        StockOps.register(r);        // shared stock lookups used by the pickers
        BarcodeOps.register(r);      // barcode parsing and checks
        erpstub.ops.WarehouseTaskOps.register(r); // box-up, box labels, unpacking, combining, relations, stock count
        erpstub.ops.MoveOps.register(r); // transfer, position adjustment, picking off positions, put-away
        erpstub.ops.QueryOps.register(r); // warehouse goods, position ledger, barcode/box archives, records, scan detail
        erpstub.ops.InboundOps.register(r); // arrivals, rejections, purchase / finished-goods / other receipts
        erpstub.ops.OutboundOps.register(r); // sales out, material issue, other out, dispatch / return, EB orders
        erpstub.ops.ToolsOps.register(r); // account parameters, other in/out of a transfer, label templates
        erpstub.ops.QualityOps.register(r); // QM base data, inspection and reject refers, fast inspection, rejects
        erpstub.ops.FixedAssetOps.register(r); // fixed-asset count sheets, cards and their counted cards
    }
}
