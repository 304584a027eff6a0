// Stand-in for the ERP back end (the real one cannot be had), used by the tests and by hand.
/**
 * A plain HTTP stand-in for the app's ERP web API: {@link erpstub.ErpStubServer} serves
 * {@code http://127.0.0.1:PORT/{any service name}/V1/...}, unzips {@code {"zippeddata": base64(gzip(json))}}
 * requests, checks the user in "context", runs the operation registered for the path and zips its
 * {@link erpstub.Reply} back (login, logout and change password travel as plain JSON).
 *
 * <p>Adding a job group: write {@code erpstub/ops/XxxOps.java} with
 * {@code public static void register(OpRegistry r)} that calls {@code r.zipped("Module/Path", call -> ...)}
 * for each path, add one line {@code XxxOps.register(r);} to {@link erpstub.Ops#registerAll}, and put any
 * data it needs into stubs/erp-seed.json. In an operation: read the request with {@link erpstub.Call}
 * ({@code str}, {@code bool}, {@code obj}, {@code arr}, {@code params}, {@code vouchers}, {@code page},
 * {@code user}), read and change {@link erpstub.ErpData} ({@code rows}, {@code bills}, {@code billLine},
 * {@code lineError}, {@code addExecuted}, {@code book}, {@code postVoucher}, {@code moveStock}, {@code recordScans},
 * {@code savedCode}, {@code saveVoucher}, {@code keep}, {@code nextCode}; {@link erpstub.Rows} has the row helpers)
 * and answer with {@link erpstub.Reply} ({@code ok}, {@code table}, {@code list}, {@code refer}, {@code headBody},
 * {@code fail}, {@code saved}).
 */
package erpstub;
