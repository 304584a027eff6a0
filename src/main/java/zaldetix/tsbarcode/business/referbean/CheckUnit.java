/*
 * Holds one auxiliary measuring unit: its code and name, a double conversion rate and an int group
 * type. Fields are plain accessors with no checks; an unset rate reads 0.0 and an unset group type
 * reads 0.
 */
package zaldetix.tsbarcode.business.referbean;

public class CheckUnit {
	private String ccheckunit;//辅计量单位
	private String ccheckunitname;//辅计量单位名称
	/**
	 * Kept as a double, so rates with fractions are stored directly and read back with ordinary
	 * binary floating-point precision.
	 */
	private double ichangrate;//换算率
	private int igrouptype;//辅计量单位组类型
	
	public String getCcheckunit() {
		return ccheckunit;
	}
	
	public void setCcheckunit(String ccheckunit) {
		this.ccheckunit = ccheckunit;
	}
	
	public String getCcheckunitname() {
		return ccheckunitname;
	}
	
	public void setCcheckunitname(String ccheckunitname) {
		this.ccheckunitname = ccheckunitname;
	}
	
	public double getIchangrate() {
		return ichangrate;
	}
	
	public void setIchangrate(double ichangrate) {
		this.ichangrate = ichangrate;
	}
	
	public int getIgrouptype() {
		return igrouptype;
	}
	
	public void setIgrouptype(int igrouptype) {
		this.igrouptype = igrouptype;
	}
	
	
}
