/*
 * Wraps one business-type string, settable by constructor or setter, with no validation.
 */
package zaldetix.tsbarcode.business.referbean;

public class BusType {
	
	private String bussinesstype;

	public String getBussinesstype() {
		return bussinesstype;
	}

	public void setBussinesstype(String bussinesstype) {
		this.bussinesstype = bussinesstype;
	}
	public BusType(){}
	public BusType(String bussinesstype) {
		this.bussinesstype = bussinesstype;
	}
}
