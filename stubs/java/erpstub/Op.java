// Stand-in for the ERP back end: one operation (one path under /{serviceName}/V1/).
package erpstub;

/** Answers one request. Runs while the data is locked, so it may read and change the data freely. */
public interface Op {
    Reply handle(Call call) throws Exception;
}
