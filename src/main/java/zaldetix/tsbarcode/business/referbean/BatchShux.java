/*
 * Carries batch attributes for one inventory batch as a mutable bean, adding an ABC class and ten
 * free items to the batch, expiry and property fields. Every member is a plain field with a
 * getter/setter pair and no validation or derived values. Unlike Batch it has no item code, unit
 * or production dates, is not Serializable and has no toString. Its imassdate is a String where
 * Batch uses an int, so copying between the two needs a conversion step.
 */
package zaldetix.tsbarcode.business.referbean;

/**
 * Without a toString override, logging an instance shows only the class name and identity hash,
 * not its fields.
 */
public class BatchShux {
	private String cbatch;//批号
	private int iqty;//现存量
	private int iexpiratdatecalcu;
	private String dexpirationdate;//有效期至
	/**
	 * Typed String here but int in Batch; a value like 12 must be parsed or formatted when moving
	 * between them.
	 */
	private String imassdate;//保质期自
	private String dvdate;
	private String dmdate;
	private boolean binvquality;//检验质量期
	private int boverdue;//超过保质期不允许出入库
	private String cinvabc;//abc分价管理
	/**
	 * The ten free items start as null and stay null until a setter is called; nothing fills them
	 * by default.
	 */
	private String cFree1;//自由项1
	private String cFree2;//自由项2
	private String cFree3;//自由项3
	private String cFree4;//自由项4
	private String cFree5;//自由项5
	private String cFree6;//自由项6
	private String cFree7;//自由项7
	private String cFree8;//自由项8
	private String cFree9;//自由项9
	private String cFree10;//自由项10
	/**
	 * Properties 1 to 10 match Batch's batch-property fields by meaning of position, but their
	 * accessors use an uppercase C.
	 */
	private String cBatchProperty1;//批属性1
	private String cBatchProperty2;//批属性2
	private String cBatchProperty3;//批属性3
	private String cBatchProperty4;//批属性4
	private String cBatchProperty5;//批属性5
	private String cBatchProperty6;//批属性6
	private String cBatchProperty7;//批属性7
	private String cBatchProperty8;//批属性8
	private String cBatchProperty9;//批属性9
	private String cBatchProperty10;//批属性10
	
	
	
	public void setCbatch(String cbatch) {
		this.cbatch = cbatch;
	}
	public String getCbatch() {
		return this.cbatch;
	}
	

	
	public void setIqty(int iqty) {
		this.iqty = iqty;
	}
	public int getIqty() {
		return this.iqty;
	}
	

	
	public void setIexpiratdatecalcu(int iexpiratdatecalcu) {
		this.iexpiratdatecalcu = iexpiratdatecalcu;
	}
	public int getIexpiratdatecalcu() {
		return this.iexpiratdatecalcu;
	}
	

	
	public void setDexpirationdate(String dexpirationdate) {
		this.dexpirationdate = dexpirationdate;
	}
	public String getDexpirationdate() {
		return this.dexpirationdate;
	}
	

	
	public void setImassdate(String imassdate) {
		this.imassdate = imassdate;
	}
	public String getImassdate() {
		return this.imassdate;
	}
	

	
	public void setDvdate(String dvdate) {
		this.dvdate = dvdate;
	}
	public String getDvdate() {
		return this.dvdate;
	}
	

	
	public void setDmdate(String dmdate) {
		this.dmdate = dmdate;
	}
	public String getDmdate() {
		return this.dmdate;
	}
	

	
	public void setBinvquality(boolean binvquality) {
		this.binvquality = binvquality;
	}
	/**
	 * Uses a get prefix for a boolean, where Batch uses is. java.beans.Introspector accepts either
	 * form for boolean, but a caller written against Batch.isBinvquality will not compile against
	 * this class.
	 */
	public boolean getBinvquality() {
		return this.binvquality;
	}
	

	
	public void setBoverdue(int boverdue) {
		this.boverdue = boverdue;
	}
	public int getBoverdue() {
		return this.boverdue;
	}
	

	
	public void setCinvabc(String cinvabc) {
		this.cinvabc = cinvabc;
	}
	public String getCinvabc() {
		return this.cinvabc;
	}
	

	
	/**
	 * With C and F both uppercase after set, java.beans.Introspector keeps the property name as
	 * CFree1 instead of lowercasing it.
	 */
	public void setCFree1(String cFree1) {
		this.cFree1 = cFree1;
	}
	public String getCFree1() {
		return this.cFree1;
	}
	

	
	public void setCFree2(String cFree2) {
		this.cFree2 = cFree2;
	}
	public String getCFree2() {
		return this.cFree2;
	}
	

	
	public void setCFree3(String cFree3) {
		this.cFree3 = cFree3;
	}
	public String getCFree3() {
		return this.cFree3;
	}
	

	
	public void setCFree4(String cFree4) {
		this.cFree4 = cFree4;
	}
	public String getCFree4() {
		return this.cFree4;
	}
	

	
	public void setCFree5(String cFree5) {
		this.cFree5 = cFree5;
	}
	public String getCFree5() {
		return this.cFree5;
	}
	

	
	public void setCFree6(String cFree6) {
		this.cFree6 = cFree6;
	}
	public String getCFree6() {
		return this.cFree6;
	}
	

	
	public void setCFree7(String cFree7) {
		this.cFree7 = cFree7;
	}
	public String getCFree7() {
		return this.cFree7;
	}
	

	
	public void setCFree8(String cFree8) {
		this.cFree8 = cFree8;
	}
	public String getCFree8() {
		return this.cFree8;
	}
	

	
	public void setCFree9(String cFree9) {
		this.cFree9 = cFree9;
	}
	public String getCFree9() {
		return this.cFree9;
	}
	

	
	public void setCFree10(String cFree10) {
		this.cFree10 = cFree10;
	}
	public String getCFree10() {
		return this.cFree10;
	}
	

	
	/**
	 * java.beans.Introspector reports this property as CBatchProperty1, while Batch's
	 * getcBatchProperty1 yields cBatchProperty1. A tool that copies by property name therefore
	 * treats the two as different properties and skips them.
	 */
	public void setCBatchProperty1(String cBatchProperty1) {
		this.cBatchProperty1 = cBatchProperty1;
	}
	public String getCBatchProperty1() {
		return this.cBatchProperty1;
	}
	

	
	public void setCBatchProperty2(String cBatchProperty2) {
		this.cBatchProperty2 = cBatchProperty2;
	}
	public String getCBatchProperty2() {
		return this.cBatchProperty2;
	}
	

	
	public void setCBatchProperty3(String cBatchProperty3) {
		this.cBatchProperty3 = cBatchProperty3;
	}
	public String getCBatchProperty3() {
		return this.cBatchProperty3;
	}
	

	
	public void setCBatchProperty4(String cBatchProperty4) {
		this.cBatchProperty4 = cBatchProperty4;
	}
	public String getCBatchProperty4() {
		return this.cBatchProperty4;
	}
	

	
	public void setCBatchProperty5(String cBatchProperty5) {
		this.cBatchProperty5 = cBatchProperty5;
	}
	public String getCBatchProperty5() {
		return this.cBatchProperty5;
	}
	

	
	public void setCBatchProperty6(String cBatchProperty6) {
		this.cBatchProperty6 = cBatchProperty6;
	}
	public String getCBatchProperty6() {
		return this.cBatchProperty6;
	}
	

	
	public void setCBatchProperty7(String cBatchProperty7) {
		this.cBatchProperty7 = cBatchProperty7;
	}
	public String getCBatchProperty7() {
		return this.cBatchProperty7;
	}
	

	
	public void setCBatchProperty8(String cBatchProperty8) {
		this.cBatchProperty8 = cBatchProperty8;
	}
	public String getCBatchProperty8() {
		return this.cBatchProperty8;
	}
	

	
	public void setCBatchProperty9(String cBatchProperty9) {
		this.cBatchProperty9 = cBatchProperty9;
	}
	public String getCBatchProperty9() {
		return this.cBatchProperty9;
	}
	

	
	public void setCBatchProperty10(String cBatchProperty10) {
		this.cBatchProperty10 = cBatchProperty10;
	}
	public String getCBatchProperty10() {
		return this.cBatchProperty10;
	}
}
