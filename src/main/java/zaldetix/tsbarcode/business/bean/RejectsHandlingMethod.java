/*
 * Holds one rejects handling method record as six String fields with plain getters and setters;
 * nothing is validated or derived, so each value stays null until set.
 */
package zaldetix.tsbarcode.business.bean;

public class RejectsHandlingMethod {

	private String ccode;
	private String cname;
	/**
	 * Codes and names come in pairs here and below, and each half is set on its own, so nothing
	 * keeps a code and its name in step.
	 */
	private String cscrapdiscode;
	private String cscrapdisname;
	private String idisposeflow;
	private String idisposeflowname;



	public String getCcode() {
		return ccode;
	}

	public void setCcode(String ccode) {
		this.ccode = ccode;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCscrapdiscode() {
		return cscrapdiscode;
	}

	public void setCscrapdiscode(String cscrapdiscode) {
		this.cscrapdiscode = cscrapdiscode;
	}

	public String getCscrapdisname() {
		return cscrapdisname;
	}

	public void setCscrapdisname(String cscrapdisname) {
		this.cscrapdisname = cscrapdisname;
	}

	public String getIdisposeflow() {
		return idisposeflow;
	}

	public void setIdisposeflow(String idisposeflow) {
		this.idisposeflow = idisposeflow;
	}

	public String getIdisposeflowname() {
		return idisposeflowname;
	}

	public void setIdisposeflowname(String idisposeflowname) {
		this.idisposeflowname = idisposeflowname;
	}
}
