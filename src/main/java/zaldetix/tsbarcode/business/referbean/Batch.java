/*
 * Holds one inventory batch record as a mutable, serializable bean: item and unit codes,
 * production and factory dates, batch number, on-hand quantity, expiry settings and ten free-form
 * batch properties. Each field is set and read through a plain getter/setter pair with no
 * validation, conversion or cross-field checks. No expiry or failure date is ever computed from
 * the shelf-life fields here, so the caller reads back exactly what it stored. toString gives a
 * one-line debug view of all 23 fields.
 */
package zaldetix.tsbarcode.business.referbean;

import java.io.Serializable;

/**
 * Being Serializable, every field here goes into the serialized form, since none is transient or
 * static; all are Strings or primitives.
 */
public class Batch implements Serializable {
	private String cinvcode;//存货编码
	private String sub;//存货主计量单位
	/**
	 * Dates are kept as raw strings and never parsed, so their format and any empty or null value
	 * are whatever the caller supplied.
	 */
	private String pudate;//生产日期
	private String otdate;//出厂日期
	private String cbatch;//批号
	/**
	 * An int holds only whole quantities; an unset instance reports 0, which cannot be told apart
	 * from a real zero stock.
	 */
	private int iqty;//现存量
	private int iexpiratdatecalcu;//有效期计算项
	private String dexpirationdate;//有效期至
	private int imassdate;//保质期
	private String dvdate;//失效日期
	private String dmdate;//失效日期计算项
	/**
	 * The accessor for this flag is isBinvquality, while BatchShux names the same flag
	 * getBinvquality, so code moving between the two classes must call different methods.
	 */
	private boolean binvquality;//检验质量期
	/**
	 * Stored as an int rather than a boolean, so any integer is accepted and nothing restricts it
	 * to two values.
	 */
	private int boverdue;//超过保质期不允许出入库
	private String cBatchProperty1;	//批属性1
	private String cBatchProperty2;	//批属性2
	private String cBatchProperty3;	//批属性3
	private String cBatchProperty4;	//批属性4
	private String cBatchProperty5;	//批属性5
	private String cBatchProperty6;	//批属性6
    private String cBatchProperty7;	//批属性7
	private String cBatchProperty8;	//批属性8 来源批次编码
	private String cBatchProperty9;	//批属性9
	private String cBatchProperty10;//批属性10

	public String getCinvcode() {
		return cinvcode;
	}

	public void setCinvcode(String cinvcode) {
		this.cinvcode = cinvcode;
	}

	public String getSub() {
		return sub;
	}

	public void setSub(String sub) {
		this.sub = sub;
	}

	public String getPudate() {
		return pudate;
	}

	public String getOtdate() {
		return otdate;
	}

	public void setPudate(String pudate) {
		this.pudate = pudate;
	}

	public void setOtdate(String otdate) {
		this.otdate = otdate;
	}

	public String getCbatch() {
		return cbatch;
	}

	public void setCbatch(String cbatch) {
		this.cbatch = cbatch;
	}

	public int getIqty() {
		return iqty;
	}

	public void setIqty(int iqty) {
		this.iqty = iqty;
	}

	public int getIexpiratdatecalcu() {
		return iexpiratdatecalcu;
	}
	public void setIexpiratdatecalcu(int iexpiratdatecalcu) {
		this.iexpiratdatecalcu = iexpiratdatecalcu;
	}

	public String getDexpirationdate() {
		return dexpirationdate;
	}

	public void setDexpirationdate(String dexpirationdate) {
		this.dexpirationdate = dexpirationdate;
	}

	public int getImassdate() {
		return imassdate;
	}
	public void setImassdate(int imassdate) {
		this.imassdate = imassdate;
	}
	public String getDvdate() {
		return dvdate;
	}

	public void setDvdate(String dvdate) {
		this.dvdate = dvdate;
	}

	public String getDmdate() {
		return dmdate;
	}

	public void setDmdate(String dmdate) {
		this.dmdate = dmdate;
	}

	public boolean isBinvquality() {
		return binvquality;
	}

	public void setBinvquality(boolean binvquality) {
		this.binvquality = binvquality;
	}

	public int getBoverdue() {
		return boverdue;
	}
	public void setBoverdue(int boverdue) {
		this.boverdue = boverdue;
	}

	/**
	 * The lowercase c after get means java.beans.Introspector reports the property as
	 * cBatchProperty1. BatchShux's getCBatchProperty1 is reported as CBatchProperty1, so
	 * name-based property matching between the two classes sees different names.
	 */
	public String getcBatchProperty1() {
		return cBatchProperty1;
	}

	public void setcBatchProperty1(String cBatchProperty1) {
		this.cBatchProperty1 = cBatchProperty1;
	}

	public String getcBatchProperty2() {
		return cBatchProperty2;
	}

	public void setcBatchProperty2(String cBatchProperty2) {
		this.cBatchProperty2 = cBatchProperty2;
	}

	public String getcBatchProperty3() {
		return cBatchProperty3;
	}

	public void setcBatchProperty3(String cBatchProperty3) {
		this.cBatchProperty3 = cBatchProperty3;
	}

	public String getcBatchProperty4() {
		return cBatchProperty4;
	}

	public void setcBatchProperty4(String cBatchProperty4) {
		this.cBatchProperty4 = cBatchProperty4;
	}

	public String getcBatchProperty5() {
		return cBatchProperty5;
	}

	public void setcBatchProperty5(String cBatchProperty5) {
		this.cBatchProperty5 = cBatchProperty5;
	}

	public String getcBatchProperty6() {
		return cBatchProperty6;
	}

	public void setcBatchProperty6(String cBatchProperty6) {
		this.cBatchProperty6 = cBatchProperty6;
	}

	public String getcBatchProperty7() {
		return cBatchProperty7;
	}

	public void setcBatchProperty7(String cBatchProperty7) {
		this.cBatchProperty7 = cBatchProperty7;
	}

	public String getcBatchProperty8() {
		return cBatchProperty8;
	}

	public void setcBatchProperty8(String cBatchProperty8) {
		this.cBatchProperty8 = cBatchProperty8;
	}

	public String getcBatchProperty9() {
		return cBatchProperty9;
	}

	public void setcBatchProperty9(String cBatchProperty9) {
		this.cBatchProperty9 = cBatchProperty9;
	}

	public String getcBatchProperty10() {
		return cBatchProperty10;
	}

	public void setcBatchProperty10(String cBatchProperty10) {
		this.cBatchProperty10 = cBatchProperty10;
	}

	@Override
	public String toString() {
		return "Batch{" +
                "cinvcode='" + cinvcode + '\'' +
				", cbatch='" + cbatch + '\'' +
				", iqty=" + iqty +
				", iexpiratdatecalcu=" + iexpiratdatecalcu +
				", dexpirationdate='" + dexpirationdate + '\'' +
				", imassdate=" + imassdate +
				", dvdate='" + dvdate + '\'' +
				", dmdate='" + dmdate + '\'' +
				", binvquality=" + binvquality +
				", pudate='" + pudate + '\'' +
				", otdate='" + otdate + '\'' +
				", boverdue=" + boverdue +
				", cBatchProperty1='" + cBatchProperty1 + '\'' +
				", cBatchProperty2='" + cBatchProperty2 + '\'' +
				", cBatchProperty3='" + cBatchProperty3 + '\'' +
				", cBatchProperty4='" + cBatchProperty4 + '\'' +
				", cBatchProperty5='" + cBatchProperty5 + '\'' +
				", cBatchProperty6='" + cBatchProperty6 + '\'' +
				", cBatchProperty7='" + cBatchProperty7 + '\'' +
				", cBatchProperty8='" + cBatchProperty8 + '\'' +
				", cBatchProperty9='" + cBatchProperty9 + '\'' +
				", cBatchProperty10='" + cBatchProperty10 + '\'' +
				", sub='" + sub + '\'' +
				'}';
	}
}
