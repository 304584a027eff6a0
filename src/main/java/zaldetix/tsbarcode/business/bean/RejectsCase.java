/*
 * Holds one rejects reason record as plain String fields, each with a getter and setter and no
 * logic, so every value, including iReasontype, stays text and may be null until set.
 */
package zaldetix.tsbarcode.business.bean;

public class RejectsCase {

	private String cReasonCode;
	private String cReasonName;
	private String cReasonMemo;
	private String pubufts;
	/**
	 * Kept as a String, so a caller that needs the type as a number must parse it.
	 */
	private String iReasontype;
	private String ccode;
	private String cname;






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

	/**
	 * Accessor names keep the field's lower-case first letter, as in getcReasonCode for
	 * cReasonCode.
	 */
	public String getcReasonCode() {
		return cReasonCode;
	}

	public void setcReasonCode(String cReasonCode) {
		this.cReasonCode = cReasonCode;
	}

	public String getcReasonName() {
		return cReasonName;
	}

	public void setcReasonName(String cReasonName) {
		this.cReasonName = cReasonName;
	}

	public String getiReasontype() {
		return iReasontype;
	}

	public void setiReasontype(String iReasontype) {
		this.iReasontype = iReasontype;
	}

	public String getcReasonMemo() {
		return cReasonMemo;
	}

	public void setcReasonMemo(String cReasonMemo) {
		this.cReasonMemo = cReasonMemo;
	}

	public String getPubufts() {
		return pubufts;
	}

	public void setPubufts(String pubufts) {
		this.pubufts = pubufts;
	}
}
