/*
 * Holds a department code and name, filled by one of three constructors or the setters.
 */
package zaldetix.tsbarcode.business.referbean;

public class Department {
	
	private String cDepCode;
	private String cDepName;
	
	public Department(){}
	/**
	 * Sets only the code; the name stays null until setCDepName is called, which lookups can fill
	 * later.
	 */
	public Department(String cDepCode){
		this.cDepCode = cDepCode;
	}
	public Department(String cDepCode, String cDepName) {
		this.cDepCode = cDepCode;
		this.cDepName = cDepName;
	}

	public String getCDepCode() {
		return cDepCode;
	}

	public void setCDepCode(String cDepCode) {
		this.cDepCode = cDepCode;
	}

	public String getCDepName() {
		return cDepName;
	}

	public void setCDepName(String cDepName) {
		this.cDepName = cDepName;
	}
	
}
