/*
 * Maps a barcode field code, scoped by the current bill type, to the names of the task and list
 * screens for that bill. Each constant pairs a module name (the bill type it belongs to) with a
 * field code and its task, list and detail names. getTask and getList scan the constants in
 * declaration order, and a constant matches only when both the code argument and BusinessState's
 * current bill type match it. getDetail gives the same name for every code. A lookup reads the
 * bill type at call time, so the same code can give different results as that state changes.
 */
package zaldetix.tsbarcode.modules.common.billcode;

import zaldetix.tsbarcode.business.config.BusinessState;

public enum DocumentType {

	// 调拨单
	TRANSFER_APPLY("调拨单", "ctranrequestcode", "调拨申请单task", "调拨申请单list", "detail"),

	TRANSFER("调拨单", "DbCode", "调拨单验货task", "调拨单验货list", "detail"),

	TRANSFER_MO("调拨单", "cmpocode","生产订单task", "生产订单list", "detail"),

    TRANSFER_PUR("调拨单","PurInCode","采购入库验货task", "采购入库验货list", "detail"),

    RANSFER_OUTS("调拨单","Outsourcing","委外订单task","委外订单list","detail"),
	
	// 装箱
	FIX_BOX("装箱", "BCBOXUPH", "装箱task", "调拨单验货list","detail"),

	FIX_BOXS("装箱", "scCode", "装箱task", "生产订单list","detail"),

	FIX_BOXS2("装箱", "fhCode", "装箱task", "发货单list","detail"),

	FIX_SO("装箱", "xsCode", "装箱task", "销售出库单list","detail"),

	// 拆箱
	OPEN_BOX("拆箱", "BCBOXDOWN", "拆箱task", "调拨单验货list","detail"),
	
	/**
	 * BIN_BOX reuses the field code of OPEN_BOX, and only the module name tells them apart, so the
	 * current bill type decides which one a lookup finds.
	 */
	BIN_BOX("并箱","BCBOXDOWN","并箱task","list","detail"),

	// 材料出库
	MO_CMPO("材料出库", "cmpocode","生产订单task", "生产订单list","detail"),

	MO_OUTSOURCING("材料出库", "Outsourcing", "委外订单task", "委外订单list","detail"),

	MO_MATERIALAPP("材料出库", "MaterialApp", "领料申请单task", "领料申请单list","detail"),
	
	MO_REPLENISHAPP("材料出库", "ReplenishApp", "子件补料申请单task","子件补料申请单list","detail" ),
	
	MO_AUDIT("材料出库", "ccode", "材料出库验货task", "材料出库验货list","detail" ),
	
	// 销售出库
	SO_IARRIVEID("销售出库", "iarriveid", "发货单task", "发货单list","detail"),

	/**
	 * "ccode" recurs under many modules: with bill type 销售出库 it resolves here, while with 采购入库 the
	 * same code resolves to PUR_AUDIT and gives "采购入库验货task".
	 */
	SO_AUDIT("销售出库", "ccode", "销售出库验货task", "销售出库验货list","detail"),

	SO_QCCODE("销售出库", "qccode", "销售出库验货task", "销售出库验货list","detail"),
	
	SO_PNCODE("销售出库", "pncode", "销售出库验货task", "销售出库验货list","detail"),

	// 其他出库
	OO_AUDIT("其他出库", "ccode","其他出库验货task", "其他出库验货list","detail" ),

	OO_BOUTCODE("其他出库", "boutcode", "借出借用task", "借出借用list","detail"),

	// 其他入库
	OI_AUDIT("其他入库", "ccode","其他入库验货task", "其他入库验货list","detail"),

	OI_LOAN_OUT("其他入库", "bbackcode", "借出归还单task", "借出归还单list","detail"),

	// 成品入库
	PRD_CMPO("成品入库", "cmpocode", "生产订单task", "生产订单list","detail"),
	
	PRD_AUDIT("成品入库", "ccode", "成品入库验货task", "成品入库验货list", "detail"),

	PRD_CHKCODE("成品入库", "cchkcode", "成品检验单task", "成品检验单list", "detail"),

	PRD__PROCESS_CHKCODE("成品入库", "clsqccode", "成品检验单task", "成品检验单list", "detail"),

	// 采购入库
	PUR_AUDIT("采购入库", "ccode", "采购入库验货task", "采购入库验货list","detail"),

	PUR_ARV("采购入库", "carvcode", "采购到货单task", "采购到货单list","detail"),

	PUR_QUALITY_PROCESS_ARV("采购入库", "cqcarvcode", "采购到货单task", "采购到货单list","detail"),
	
	PUR_QCODE("采购入库", "qccode", "采购入库验货task", "采购入库验货list","detail"),
	
	PUR_PNCODE("采购入库", "pncode", "采购入库验货task", "采购入库验货list", "detail"),

	PUR_OS_ORDER("采购入库", "Outsourcing", "委外订单task", "委外订单list", "detail"),

	PUR_OS_ARRIVAL("采购入库", "OutsourcingArrival", "委外到货单task", "委外到货单list", "detail"),

	PUR_ORDER("采购入库", "cordercode", "采购订单task", "采购订单list", "detail"),

	PUR_MAT_INSPECT("采购入库", "cchkcode", "来料检验单task", "来料检验单list", "detail"),

	PUR_MAT_BAD("采购入库", "cUnGoodCode", "来料不良品处理单task", "来料不良品处理单list", "detail"),

	// 到货单
	PUR_ARR("到货单", "cpocode", "采购订单task", "采购订单list", "detail"),

	PUR_ARRA("到货单", "ccode", "采购到货单task", "到货单验货list","detail"),

	// 发货单
	DIS_INVENTORY("发货单", "csocode", "销售订单task", "销售订单list", "detail"),

	DIS_AUDIT_INVENTORY("发货单", "cdlcode", "发货单验货task", "发货单验货list","detail" ),

	DIS_ADDTUI_INVENTORY("发货单", "cRefDLCode", "退货单task", "退货单list","detail" ),

	// 委外到货单
	OS_ARR("委外到货单", "cpocode", "委外订单task", "委外订单list","detail" ),

	OS_ARRA("委外到货单", "ccode", "委外到货单task", "委外到货单验货list","detail"),

	// 盘点管理
	STOCK_TRACKING("盘点单", "ccvcode", "盘点单task", "盘点单list","detail" ),

	// 拣货单
	DOWN_POSITION1("拣货单", "downOrder", "拣货单task", "拣货单list","detail"),

	DOWN_POSITION2("拣货单", "SaOut", "拣货单task", "销售出库单list","detail"),

	DOWN_POSITION3("拣货单", "OtOut", "拣货单task", "其他出库单list","detail"),

	DOWN_POSITION4("拣货单", "MaOut", "拣货单task", "材料出库单list","detail"),

	DOWN_POSITION5("拣货单", "PurIn", "拣货单task", "红字采购入库单list","detail" ),

	PICK_POSITION1("电商订单", "EBExpressCode", "电商订单task","快递单号list","detail"),

	PICK_POSITION2("电商订单", "EBDlCode", "电商订单task", "电商发货单list","detail"),

	// 上架单
	UP_POSITION1("上架", "PuCode", "上架task", "采购入库单list","detail" ),

	UP_POSITION2("上架", "SaCode","上架task", "销售出库单list","detail" ),

	UP_POSITION3("上架", "OtCode", "上架task", "其他入库单list","detail" ),

	UP_POSITION4("上架", "ProCode", "上架task", "成品入库单list","detail" ),

	// 拒收单

	REFUSE("拒收单", "refusecode", "采购到货单task", "到货单验货list","detail"),

	OUTSOURCINGREFUSE("委外拒收单", "outSourcingRejection", "委外到货单task", "委外到货单验货list","detail"),

	// 检验单
	COMECHECK("来料检验", "cinspectcode", "来料检验task", "报检单list","detail"),

	PRODUCTCHECK("成品检验", "cinspectcode", "成品检验task", "报检单list","detail"),

	INCOMMINGREJECTS_CHECK("来料不良品处理", "ccheckcode", "来料检验单task", "来料检验单list", "detail"),

	PRODUCTSREJECTS_CHECK("产品不良品处理", "ccheckcode", "产品检验单task", "产品检验单list", "detail");

	/**
	 * Compared with BusinessState's current bill type in getTask and getList; several constants
	 * share each module name.
	 */
	private String moduleName;
	/**
	 * Compared with the code argument; a field code can recur across modules, but each module-name
	 * and field-code pair occurs once, so at most one constant matches a lookup.
	 */
	private String fieldCode;
	private String task;
	private String list;
	private String detail;

	/**
	 * In the code shown, only this constructor assigns the fields, so each constant keeps the
	 * values it was declared with.
	 */
	DocumentType(String moduleName, String fieldCode, String task,
				 String list, String detail) {
		this.moduleName = moduleName;
		this.fieldCode = fieldCode;
		this.task = task;
		this.list = list;
		this.detail = detail;
	}

	/**
	 * 按字段编码和当前单据类型查找对应的单据任务，找不到时返回 null
	 */
	public static String getTask(String code) {
		// The bill type is fetched again on each iteration, and the first constant in declaration
		// order whose field code and module name both match is returned. A null code matches
		// nothing, because every declared field code is non-null and equals(null) is false.
		for (DocumentType documentType : values()) {
			if (documentType.fieldCode.equals(code)
					&& documentType.moduleName
					.equals(BusinessState.getInstance().getBillType())) {
				return documentType.task;
			}
		}
		// Reached for an unknown code, for a known code under a different bill type, or when the
		// bill type is null.
		return null;
	}

	/**
	 * 按字段编码和当前单据类型查找对应的单据列表，找不到时返回 null
	 */
	public static String getList(String code) {
		// Matches the same way as getTask but returns the list name; for example, bill type 上架
		// with code "PuCode" gives "采购入库单list" from UP_POSITION1.
		for (DocumentType documentType : values()) {
			if (documentType.fieldCode.equals(code)
					&& documentType.moduleName
					.equals(BusinessState.getInstance().getBillType())) {
				return documentType.list;
			}
		}
		return null;
	}

	/**
	 * 所有单据类型的明细名称都相同
	 */
	public static String getDetail(String code) {
		// The answer depends on neither the code nor the bill type, so unlike getTask and getList
		// this never returns null.
		return "detail";
	}

}
