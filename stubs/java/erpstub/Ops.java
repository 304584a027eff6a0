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
        SessionOps.register(r);      // jobs 1-5: login, logout, password, version, printers, configuration, push counts
        ReferenceOps.register(r);    // shared reference lookups (server-api.md 2.3)
        StockOps.register(r);        // shared stock lookups used by the pickers
        BarcodeOps.register(r);      // barcode parsing and checks (server-api.md 2.4)
        erpstub.ops.WarehouseTaskOps.register(r); // jobs 22-27: box-up, box labels, unpacking, combining, relations, stock count
        erpstub.ops.MoveOps.register(r); // jobs 18-21: transfer, position adjustment, picking off positions, put-away
        erpstub.ops.QueryOps.register(r); // jobs 28-35: warehouse goods, position ledger, barcode/box archives, records, scan detail
        erpstub.ops.InboundOps.register(r); // jobs 6-12: arrivals, rejections, purchase / finished-goods / other receipts
        erpstub.ops.OutboundOps.register(r); // jobs 13-17: sales out, material issue, other out, dispatch / return, EB orders
        erpstub.ops.ToolsOps.register(r); // jobs 40-47: account parameters, other in/out of a transfer, label templates
        erpstub.ops.QualityOps.register(r); // jobs 36-39: QM base data, inspection and reject refers, fast inspection, rejects
        erpstub.ops.FixedAssetOps.register(r); // job 45: fixed-asset count sheets, cards and their counted cards
    }
}
