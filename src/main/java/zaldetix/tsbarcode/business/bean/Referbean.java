/*
 * Carries the header-level reference selections of one document form: warehouses, departments,
 * positions, vendor or customer, batch, person and contact, and the purchase, in/out, business and
 * sales types. It also holds the form's field configuration list and a list of task rows. Each
 * reference field and taskLM is public and also has a getter and setter that read or assign it
 * directly, so code may use either route and both see the same object. No setter copies or
 * validates, so a list passed in stays shared with the caller and any slot may be null until set.
 * Only posi starts with a non-default value.
 */
package zaldetix.tsbarcode.business.bean;

import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.business.referbean.Batch;
import zaldetix.tsbarcode.business.referbean.BusType;
import zaldetix.tsbarcode.business.referbean.CusPerson;
import zaldetix.tsbarcode.business.referbean.Customer;
import zaldetix.tsbarcode.business.referbean.Department;
import zaldetix.tsbarcode.business.referbean.Multilayer;
import zaldetix.tsbarcode.business.referbean.Person;
import zaldetix.tsbarcode.business.referbean.Position;
import zaldetix.tsbarcode.business.referbean.PurType;
import zaldetix.tsbarcode.business.referbean.RdType;
import zaldetix.tsbarcode.business.referbean.SaType;
import zaldetix.tsbarcode.business.referbean.Vendor;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.db.sqlitetable.FormConfig;

public class Referbean {
	/**
	 * Starts at -1 instead of Java's default 0, so a reading of -1 means setPosi has not run or
	 * was given -1; the value is never range-checked here.
	 */
	private int posi=-1;
	
	/**
	 * Private unlike most fields, so it is reached only through getRvData and setRvData; the list
	 * is stored as given, not copied.
	 */
	private List<FormConfig> rvData;//表头字段属性
	/**
	 * Public and also behind getTaskLM and setTaskLM; the list of maps is held by reference, so
	 * edits made through any holder show up for all.
	 */
	public List<Map<String, Object>> taskLM;
	
	public Batch batch;//批号
	public WareHouse wareHouse;//仓库
	/**
	 * wareHouse, outWHouse and inWHouse are independent slots; setting one never touches the
	 * others.
	 */
	public WareHouse outWHouse;//出库仓库
	public WareHouse inWHouse;//入库仓库
	public Multilayer multilayer;//多层列表
	public Vendor vendor;//供应商
	public Customer customer;//客户
	public Department department;//部门
	public Department outDep;//出库部门
	public Department inDep;//入库部门
	public Position positioninfo;//货位
	public Position inPosition;//货位
	/**
	 * Four more Position slots with no notes of their own; each is independent of positioninfo and
	 * inPosition and has its own getter and setter.
	 */
	public Position CaPosition;
	public Position CbPosition;
	public Position CoutPoscode;
	public Position CinPoscode;
	public PurType purType;//采购类型
	public RdType rdType;//出入库类型
	public RdType outRdType;//出库类型
	public RdType inRdType;//入库类型
	
	public BusType busType;//业务类型
	
	public Person person;//业务员
	
	public SaType saType;//销售类型
	
	public CusPerson cusPerson;//客户联系人
	
	/**
	 * A String, not a Map, despite the name; any structure inside it has to be read out by the
	 * caller.
	 */
	private String sourceHeadMap;//来源头字典数据
	
	
	public WareHouse getWareHouse() {
		return wareHouse;
	}
	public void setWareHouse(WareHouse wareHouse) {
		this.wareHouse = wareHouse;
	}
	public WareHouse getOutWHouse() {
		return outWHouse;
	}
	public void setOutWHouse(WareHouse outWHouse) {
		this.outWHouse = outWHouse;
	}
	public WareHouse getInWHouse() {
		return inWHouse;
	}
	public void setInWHouse(WareHouse inWHouse) {
		this.inWHouse = inWHouse;
	}
	public Department getDepartment() {
		return department;
	}
	public void setDepartment(Department department) {
		this.department = department;
	}
	public Department getOutDep() {
		return outDep;
	}
	public void setOutDep(Department outDep) {
		this.outDep = outDep;
	}
	public Department getInDep() {
		return inDep;
	}
	public void setInDep(Department inDep) {
		this.inDep = inDep;
	}
	public Position getInPosition() {
		return inPosition;
	}
	public void setInPosition(Position inPosition) {
		this.inPosition = inPosition;
	}
	public Position getPositioninfo() {
		return positioninfo;
	}
	public void setPositioninfo(Position positioninfo) {
		this.positioninfo = positioninfo;
	}
	public Position getCbPosition() {
		return CbPosition;
	}
	/**
	 * The parameter is lower-case and the field upper-case, so the assignment needs no this
	 * qualifier; the same holds for the three Position setters below.
	 */
	public void setCbPosition(Position cbPosition) {
		CbPosition = cbPosition;
	}
	public Position getCaPosition() {
		return CaPosition;
	}
	public void setCaPosition(Position caPosition) {
		CaPosition = caPosition;
	}
	public Position getCoutPoscode() {
		return CoutPoscode;
	}
	public void setCoutPoscode(Position outPoscode) {
		CoutPoscode = outPoscode;
	}
	public Position getCinPoscode() {
		return CinPoscode;
	}
	public void setCinPoscode(Position inPoscode) {
		CinPoscode = inPoscode;
	}
	public List<Map<String, Object>> getTaskLM() {
		return taskLM;
	}
	public void setTaskLM(List<Map<String, Object>> taskLM) {
		this.taskLM = taskLM;
	}
	public PurType getPurType() {
		return purType;
	}
	public void setPurType(PurType purType) {
		this.purType = purType;
	}
	public RdType getRdType() {
		return rdType;
	}
	public void setRdType(RdType rdType) {
		this.rdType = rdType;
	}
	public RdType getOutRdType() {
		return outRdType;
	}
	public void setOutRdType(RdType outRdType) {
		this.outRdType = outRdType;
	}
	public RdType getInRdType() {
		return inRdType;
	}
	public void setInRdType(RdType inRdType) {
		this.inRdType = inRdType;
	}
	public BusType getBusType() {
		return busType;
	}
	public void setBusType(BusType busType) {
		this.busType = busType;
	}
	public Person getPerson() {
		return person;
	}
	public void setPerson(Person person) {
		this.person = person;
	}
	public SaType getSaType() {
		return saType;
	}
	public void setSaType(SaType saType) {
		this.saType = saType;
	}
	public Batch getBatch() {
		return batch;
	}
	public void setBatch(Batch batch) {
		this.batch = batch;
	}
	public CusPerson getCusPerson() {
		return cusPerson;
	}
	public void setCusPerson(CusPerson cusPerson) {
		this.cusPerson = cusPerson;
	}
	public Multilayer getMultilayer() {
		return multilayer;
	}
	public void setMultilayer(Multilayer multilayer) {
		this.multilayer = multilayer;
	}
	public Vendor getVendor() {
		return vendor;
	}
	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	public List<FormConfig> getRvData() {
		return rvData;
	}
	public void setRvData(List<FormConfig> rvData) {
		this.rvData = rvData;
	}
	/**
	 * Returns -1 until setPosi is called.
	 */
	public int getPosi() {
		return posi;
	}
	public void setPosi(int posi) {
		this.posi = posi;
	}
	public String getSourceHeadMap() {
		return sourceHeadMap;
	}
	public void setSourceHeadMap(String sourceHeadMap) {
		this.sourceHeadMap = sourceHeadMap;
	}
	

}
