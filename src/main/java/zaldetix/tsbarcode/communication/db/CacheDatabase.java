/*
 * Keeps a local SQLite cache of documents in a single table, cachemodel, inside a database file
 * named mycache. The static database handle is opened lazily by openDatabase through the inner
 * CacheOpenHelper and then shared by every CacheDatabase instance, so whichever instance calls it
 * first creates the connection for all. Four insert methods write different subsets of columns
 * into the same table, each stamping addtime and the current account id. The query methods read
 * rows back by headcode (and optionally id), restricted to that account and newest first, copying
 * selected columns into CacheBean objects. deleteById removes one row of the current account.
 */
package zaldetix.tsbarcode.communication.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zaldetix.tsbarcode.business.bean.CacheBean;
import zaldetix.tsbarcode.business.bean.User;

public class CacheDatabase {
	public static CacheDatabase instance;

	private static boolean pragmaApplied;
	private CacheOpenHelper helper;
	/**
	 * Holds the CREATE TABLE statement text; it is rebuilt from scratch each time onCreate runs.
	 */
	private StringBuffer sqlBuffer;
	/**
	 * Static and shared across instances: once one instance has opened it, openDatabase on any
	 * other instance reuses this handle, and nothing in this class closes or resets it.
	 */
	public static SQLiteDatabase database;
	/**
	 * Passed to CacheOpenHelper, which needs it to locate the mycache database file.
	 */
	private Context context;
	
	public CacheDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Every public method calls this first, so callers never need to open the database themselves;
	 * the null check makes repeat calls cost nothing after the first.
	 */
	public void openDatabase() {
		if (database == null) {
			// Version 38 is compared with the version stored in the file; opening an older file
			// runs onUpgrade, which drops the table and every cached row, so adding a column here
			// means bumping this number and losing existing cache data.
			this.helper = new CacheOpenHelper(this.context, "mycache", 38);
			// helper is assigned before this call, which matters because onCreate and onUpgrade,
			// triggered from inside getWritableDatabase, reach the outer helper field.
			database = this.helper.getWritableDatabase();
		}
	}

	/**
	 * 缓存本地保存单据的具体信息
	 * 
	 * @param head
	 *            单据的表头json信息
	 * @param body
	 *            单据的表体json信息
	 * @param user
	 *            用户信息
	 * @param headcode
	 *            菜单编码
	 * @param nocontent
	 *            表体格式内容
	 * @param selsql
	 *            查询条件
	 * @param headrvdata
	 *            用于下推单单头信息显示
	 * @param bred
	 *            判断是红单还是蓝单
	 * @param re
	 *            保存sql
	 * @param bill
	 *            返回单据的信息如单据编号或者红蓝等
	 * @param billfield
	 *            显示字段和编码字段信息
	 * @param taskbox
	 *            任务主单信息
	 * @param detailbox
	 *            任务明细信息
	 * @param task
	 *            任务单据编号
	 * */
	public void insertFullCache(String head, String body, String user,
			String headcode, String nocontent, String selsql,
			String headrvdata, String bred, String re, String bill,
			String link, String billfield, String taskbox, String detailbox,
			String isoutboxbar, String ismultilayer, String iscanopen,
			String task, String headlist, String auditSourceHeadList,
			String headerList) {
		openDatabase();
		ContentValues initialValues = null;
		// The zero-padded pattern makes text order equal time order, which the "addtime desc" sort
		// in the queries relies on; resolution is one second, so rows added within the same second
		// have no defined order among themselves.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date da = new Date(System.currentTimeMillis());
		try {
			initialValues = new ContentValues();
			initialValues.put("head", head);
			initialValues.put("body", body);
			initialValues.put("user", user);
			initialValues.put("addtime", format.format(da));
			initialValues.put("headcode", headcode);
			initialValues.put("nocontent", nocontent);
			initialValues.put("selsql", selsql);// 参照查询条件
			initialValues.put("headrvdata", headrvdata);
			initialValues.put("bred", bred);
			initialValues.put("re", re);
			initialValues.put("bill", bill);
			initialValues.put("link", link);
			initialValues.put("billfield", billfield);
			initialValues.put("taskbox", taskbox);
			initialValues.put("detailbox", detailbox);
			initialValues.put("isoutboxbar", isoutboxbar);
			initialValues.put("ismultilayer", ismultilayer);
			initialValues.put("iscanopen", iscanopen);
			initialValues.put("task", task);
			// 表头list
			initialValues.put("headlist", headlist);
			// 结构对照
			initialValues.put("auditSourceHeadList", auditSourceHeadList);
			// 新增栏目list
			initialValues.put("headerList", headerList);
			// The account id comes from the User singleton at insert time; every query and
			// deleteById filter on the same value, so rows saved under one account are invisible
			// after switching to another.
			initialValues.put("Account", User.getInstance().getAccid());
			// By this point the earlier openDatabase call has already set database, so this call
			// does nothing unless that handle was never obtained.
			openDatabase();
			// Columns not put here, such as redinquantity, isReference, bPropertyCheck,
			// positionlist or box, stay NULL in the new row; SQLiteDatabase.insert reports a
			// failed insert by returning -1 rather than throwing, and that result is not checked.
			database.insert("cachemodel", null, initialValues);
		} catch (Exception e) {
			// Exceptions thrown while building the values, for example from the User singleton,
			// are only printed, so the caller cannot tell that nothing was saved.
			e.printStackTrace();
		}
	}

	/**
	 * Writes the same core columns as insertFullCache plus redinquantity, isReference and
	 * bPropertyCheck, but leaves taskbox, detailbox, isoutboxbar, ismultilayer and iscanopen NULL;
	 * queryFullByHeadcode and queryFullByHeadcodeAndId read this layout back.
	 */
	public void insertPropertyCache(String head, String body, String user,
			String headcode, String nocontent, String selsql,
			String headrvdata, String bred, String redinquantity, String re,
			String bill, String link, String isReference, String billfield,
			String task, String headlist, String auditSourceHeadList,
			String headerList, String bPropertyCheck) {
		openDatabase();
		ContentValues initialValues = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date da = new Date(System.currentTimeMillis());
		try {
			initialValues = new ContentValues();
			initialValues.put("head", head);
			initialValues.put("body", body);
			initialValues.put("user", user);
			initialValues.put("addtime", format.format(da));
			initialValues.put("headcode", headcode);
			initialValues.put("nocontent", nocontent);
			initialValues.put("selsql", selsql);// 参照查询条件
			initialValues.put("headrvdata", headrvdata);
			initialValues.put("bred", bred);
			initialValues.put("redinquantity", redinquantity);
			initialValues.put("re", re);
			initialValues.put("bill", bill);
			initialValues.put("link", link);
			initialValues.put("isReference", isReference);
			initialValues.put("billfield", billfield);
			initialValues.put("task", task);
			// 表头list
			initialValues.put("headlist", headlist);
			// 结构对照
			initialValues.put("auditSourceHeadList", auditSourceHeadList);
			// 新增栏目list
			initialValues.put("headerList", headerList);
			initialValues.put("bPropertyCheck", bPropertyCheck);
			initialValues.put("Account", User.getInstance().getAccid());
			openDatabase();
			// As in insertFullCache, a -1 result from insert goes unnoticed; the id column is
			// assigned by AUTOINCREMENT, so ids of deleted rows are not reused.
			database.insert("cachemodel", null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only task, detail, isOut, type and box besides the common columns; queryOutByHeadcode
	 * and queryOutByHeadcodeAndId read exactly these back, while head and body stay NULL.
	 */
	public void insertSimpleCache(String user, String headcode, String task,
			String detail, String isOut, String type, String box) {
		openDatabase();
		ContentValues initialValues = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date da = new Date(System.currentTimeMillis());
		try {
			initialValues = new ContentValues();
			initialValues.put("user", user);
			initialValues.put("addtime", format.format(da));
			initialValues.put("headcode", headcode);
			initialValues.put("task", task);
			initialValues.put("detail", detail);
			initialValues.put("isOut", isOut);
			initialValues.put("box", box);
			initialValues.put("type", type);
			initialValues.put("Account", User.getInstance().getAccid());
			openDatabase();
			database.insert("cachemodel", null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the detail-oriented columns (positionlist, sourcetype, sourceData, detail) that
	 * queryByHeadcode reads back; head and body stay NULL.
	 */
	public void insertDetailCache(String user, String headcode, String task,
			String detail, String re, String headrvdata, String bill,
			String positionlist, String sourcetype, String billfield,
			String nocontent, String sourceData) {
		openDatabase();
		ContentValues initialValues = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date da = new Date(System.currentTimeMillis());
		try {
			initialValues = new ContentValues();
			initialValues.put("user", user);
			initialValues.put("addtime", format.format(da));
			initialValues.put("headcode", headcode);
			initialValues.put("task", task);
			initialValues.put("detail", detail);
			initialValues.put("re", re);
			initialValues.put("headrvdata", headrvdata);
			initialValues.put("bill", bill);
			initialValues.put("billfield", billfield);
			initialValues.put("nocontent", nocontent);

			initialValues.put("positionlist", positionlist);
			initialValues.put("sourcetype", sourcetype);
			initialValues.put("sourceData", sourceData);

			initialValues.put("Account", User.getInstance().getAccid());
			openDatabase();
			database.insert("cachemodel", null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every row for this headcode under the current account, whichever insert method wrote
	 * it, so columns another layout did not fill come back null; an empty list means no matches.
	 */
	public List<CacheBean> queryByHeadcode(String headcode) {
		Cursor cursor = null;
		openDatabase();
		// A null column array selects all columns, so every getColumnIndex lookup below finds a
		// column created in onCreate; the sort puts the newest addtime first.
		cursor = database.query("cachemodel", null,
				"headcode =? and Account =?", new String[] { headcode,User.getInstance().getAccid() }, null, null,
				"addtime desc");
		List<CacheBean> list = new ArrayList<CacheBean>();
		// The cursor starts before the first row, so this loop visits each row once and does not
		// run at all when the query matched nothing.
		while (cursor.moveToNext()) {
			CacheBean cacheBean = new CacheBean();
			cacheBean.addtime = cursor.getString(cursor
					.getColumnIndex("addtime"));
			// id is an INTEGER column read as text, so a row with id 7 yields the string "7", the
			// form deleteById and the ById queries take back as an argument.
			cacheBean.id = cursor.getString(cursor.getColumnIndex("id"));
			cacheBean.user = cursor.getString(cursor.getColumnIndex("user"));
			cacheBean.task = cursor.getString(cursor.getColumnIndex("task"));
			cacheBean.detail = cursor.getString(cursor.getColumnIndex("detail"));
			cacheBean.re = cursor.getString(cursor.getColumnIndex("re"));
			cacheBean.headrvdata = cursor.getString(cursor
					.getColumnIndex("headrvdata"));
			cacheBean.bill = cursor.getString(cursor.getColumnIndex("bill"));
			cacheBean.positionlist = cursor.getString(cursor
					.getColumnIndex("positionlist"));
			cacheBean.sourcetype = cursor.getString(cursor
					.getColumnIndex("sourcetype"));
			cacheBean.billfield = cursor.getString(cursor
					.getColumnIndex("billfield"));
			cacheBean.noContent = cursor.getString(cursor
					.getColumnIndex("nocontent"));
			cacheBean.sourceData = cursor.getString(cursor
					.getColumnIndex("sourceData"));
			cacheBean.Account = cursor.getString(cursor.getColumnIndex("Account"));
			list.add(cacheBean);
		}
		// The cursor is closed once all rows are copied, and only the detached CacheBean list
		// leaves this method.
		cursor.close();
		return list;
	}

	/**
	 * Reads the head/body layout including taskbox, detailbox, isoutboxbar, ismultilayer and
	 * iscanopen, which insertFullCache writes; redinquantity is read too and is null for rows from
	 * that method.
	 */
	public List<CacheBean> queryByHeadcodeFull(String headcode) {
		Cursor cursor = null;
		openDatabase();
		// Same filter and order as queryByHeadcode; only the set of columns copied into each bean
		// differs.
		cursor = database.query("cachemodel", null,
				"headcode =? and Account = ?", new String[] { headcode,User.getInstance().getAccid() },
				null, null, "addtime desc");
		List<CacheBean> list = new ArrayList<CacheBean>();
		while (cursor.moveToNext()) {
			CacheBean cacheBean = new CacheBean();
			cacheBean.headjson = cursor.getString(cursor
					.getColumnIndex("head"));
			cacheBean.bodyjson = cursor.getString(cursor
					.getColumnIndex("body"));
			cacheBean.noContent = cursor.getString(cursor
					.getColumnIndex("nocontent"));
			cacheBean.addtime = cursor.getString(cursor
					.getColumnIndex("addtime"));
			cacheBean.selsql = cursor.getString(cursor.getColumnIndex("selsql"));
			cacheBean.headrvdata = cursor.getString(cursor
					.getColumnIndex("headrvdata"));
			cacheBean.id = cursor.getString(cursor.getColumnIndex("id"));
			cacheBean.user = cursor.getString(cursor.getColumnIndex("user"));
			cacheBean.bred = cursor.getString(cursor.getColumnIndex("bred"));
			cacheBean.redinquantity = cursor.getString(cursor.getColumnIndex("redinquantity"));
			cacheBean.re = cursor.getString(cursor.getColumnIndex("re"));
			cacheBean.bill = cursor.getString(cursor.getColumnIndex("bill"));
			cacheBean.link = cursor.getString(cursor.getColumnIndex("link"));
			cacheBean.billfield = cursor.getString(cursor
					.getColumnIndex("billfield"));
			cacheBean.task = cursor.getString(cursor.getColumnIndex("task"));
			cacheBean.taskbox = cursor.getString(cursor.getColumnIndex("taskbox"));
			cacheBean.detailbox = cursor.getString(cursor.getColumnIndex("detailbox"));
			cacheBean.isoutboxbar = cursor.getString(cursor.getColumnIndex("isoutboxbar"));
			cacheBean.ismultilayer = cursor.getString(cursor.getColumnIndex("ismultilayer"));
			cacheBean.iscanopen = cursor.getString(cursor.getColumnIndex("iscanopen"));
			// 表头list
			cacheBean.headlist = cursor.getString(cursor
					.getColumnIndex("headlist"));
			// 结构对照
			cacheBean.auditSourceHeadList = cursor.getString(cursor
					.getColumnIndex("auditSourceHeadList"));
			// 新增栏目list
			cacheBean.headerList = cursor.getString(cursor
					.getColumnIndex("headerList"));
			cacheBean.Account = cursor.getString(cursor.getColumnIndex("Account"));
			list.add(cacheBean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Matching on id as well as headcode and account yields at most one row, since id is the
	 * primary key; the list is empty when the id belongs to another headcode or account.
	 */
	public List<CacheBean> queryByHeadcodeAndId(String headcode, String id) {
		Cursor cursor = null;
		openDatabase();
		// The id string is bound as a parameter, so "7" matches the integer key 7 through SQLite
		// type affinity.
		cursor = database.query("cachemodel", null,
				"headcode =? and id = ? and Account =?", new String[] { headcode, id,User.getInstance().getAccid() },
				null, null, "addtime desc");
		List<CacheBean> list = new ArrayList<CacheBean>();
		while (cursor.moveToNext()) {
			CacheBean cacheBean = new CacheBean();
			cacheBean.headjson = cursor.getString(cursor
					.getColumnIndex("head"));
			cacheBean.bodyjson = cursor.getString(cursor
					.getColumnIndex("body"));
			cacheBean.noContent = cursor.getString(cursor
					.getColumnIndex("nocontent"));
			cacheBean.addtime = cursor.getString(cursor
					.getColumnIndex("addtime"));
			cacheBean.selsql = cursor.getString(cursor.getColumnIndex("selsql"));
			cacheBean.headrvdata = cursor.getString(cursor
					.getColumnIndex("headrvdata"));
			cacheBean.id = cursor.getString(cursor.getColumnIndex("id"));
			cacheBean.user = cursor.getString(cursor.getColumnIndex("user"));
			cacheBean.bred = cursor.getString(cursor.getColumnIndex("bred"));
			cacheBean.redinquantity = cursor.getString(cursor.getColumnIndex("redinquantity"));
			cacheBean.re = cursor.getString(cursor.getColumnIndex("re"));
			cacheBean.bill = cursor.getString(cursor.getColumnIndex("bill"));
			cacheBean.link = cursor.getString(cursor.getColumnIndex("link"));
			cacheBean.billfield = cursor.getString(cursor
					.getColumnIndex("billfield"));
			cacheBean.task = cursor.getString(cursor.getColumnIndex("task"));
			cacheBean.taskbox = cursor.getString(cursor.getColumnIndex("taskbox"));
			cacheBean.detailbox = cursor.getString(cursor.getColumnIndex("detailbox"));
			cacheBean.isoutboxbar = cursor.getString(cursor.getColumnIndex("isoutboxbar"));
			cacheBean.ismultilayer = cursor.getString(cursor.getColumnIndex("ismultilayer"));
			cacheBean.iscanopen = cursor.getString(cursor.getColumnIndex("iscanopen"));
			// 表头list
			cacheBean.headlist = cursor.getString(cursor
					.getColumnIndex("headlist"));
			// 新增栏目list
			cacheBean.headerList = cursor.getString(cursor
					.getColumnIndex("headerList"));
			cacheBean.Account = cursor.getString(cursor.getColumnIndex("Account"));
			list.add(cacheBean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Single-row form of queryOutByHeadcode: the headcode, id and account must all match, and only
	 * the columns written by insertSimpleCache are copied.
	 */
	public List<CacheBean> queryOutByHeadcodeAndId(String headcode, String id) {
		Cursor cursor = null;
		openDatabase();
		cursor = database.query("cachemodel", null,
				"headcode =? and id = ?  and Account =?", new String[] { headcode, id,User.getInstance().getAccid() },
				null, null, "addtime desc");
		List<CacheBean> list = new ArrayList<CacheBean>();
		while (cursor.moveToNext()) {
			CacheBean cacheBean = new CacheBean();
			cacheBean.addtime = cursor.getString(cursor
					.getColumnIndex("addtime"));
			cacheBean.id = cursor.getString(cursor.getColumnIndex("id"));
			cacheBean.user = cursor.getString(cursor.getColumnIndex("user"));
			cacheBean.isOut = cursor.getString(cursor.getColumnIndex("isOut"));
			cacheBean.task = cursor.getString(cursor.getColumnIndex("task"));
			cacheBean.detail = cursor.getString(cursor.getColumnIndex("detail"));
			cacheBean.type = cursor.getString(cursor.getColumnIndex("type"));
			cacheBean.box = cursor.getString(cursor.getColumnIndex("box"));
			cacheBean.Account = cursor.getString(cursor.getColumnIndex("Account"));
			list.add(cacheBean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Single-row reader for the layout written by insertPropertyCache, copying bPropertyCheck and
	 * auditSourceHeadList but not taskbox, detailbox or isReference.
	 */
	public List<CacheBean> queryFullByHeadcodeAndId(String headcode, String id) {
		Cursor cursor = null;
		openDatabase();
		cursor = database.query("cachemodel", null,
				"headcode =? and id = ? and Account =?", new String[] { headcode, id,User.getInstance().getAccid() },
				null, null, "addtime desc");
		List<CacheBean> list = new ArrayList<CacheBean>();
		while (cursor.moveToNext()) {
			CacheBean cacheBean = new CacheBean();
			cacheBean.headjson = cursor.getString(cursor
					.getColumnIndex("head"));
			cacheBean.bodyjson = cursor.getString(cursor
					.getColumnIndex("body"));
			cacheBean.noContent = cursor.getString(cursor
					.getColumnIndex("nocontent"));
			cacheBean.addtime = cursor.getString(cursor
					.getColumnIndex("addtime"));
			cacheBean.selsql = cursor.getString(cursor.getColumnIndex("selsql"));
			cacheBean.headrvdata = cursor.getString(cursor
					.getColumnIndex("headrvdata"));
			cacheBean.id = cursor.getString(cursor.getColumnIndex("id"));
			cacheBean.user = cursor.getString(cursor.getColumnIndex("user"));
			cacheBean.bred = cursor.getString(cursor.getColumnIndex("bred"));
			cacheBean.redinquantity = cursor.getString(cursor.getColumnIndex("redinquantity"));
			cacheBean.re = cursor.getString(cursor.getColumnIndex("re"));
			cacheBean.bill = cursor.getString(cursor.getColumnIndex("bill"));
			cacheBean.link = cursor.getString(cursor.getColumnIndex("link"));
			cacheBean.billfield = cursor.getString(cursor
					.getColumnIndex("billfield"));
			cacheBean.task = cursor.getString(cursor.getColumnIndex("task"));
			// 表头list
			cacheBean.headlist = cursor.getString(cursor
					.getColumnIndex("headlist"));
			// 结构对照
			cacheBean.auditSourceHeadList = cursor.getString(cursor
					.getColumnIndex("auditSourceHeadList"));
			// 新增栏目list
			cacheBean.headerList = cursor.getString(cursor
					.getColumnIndex("headerList"));
			cacheBean.bPropertyCheck = cursor.getString(cursor
					.getColumnIndex("bPropertyCheck"));
			cacheBean.Account = cursor.getString(cursor.getColumnIndex("Account"));
			list.add(cacheBean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Same columns as queryOutByHeadcodeAndId but over every row for this headcode and account,
	 * newest first.
	 */
	public List<CacheBean> queryOutByHeadcode(String headcode) {
		Cursor cursor = null;
		openDatabase();
		cursor = database.query("cachemodel", null,
				"headcode =? and Account =?", new String[] { headcode,User.getInstance().getAccid() }, null, null,
				"addtime desc");
		List<CacheBean> list = new ArrayList<CacheBean>();
		while (cursor.moveToNext()) {
			CacheBean cacheBean = new CacheBean();
			cacheBean.addtime = cursor.getString(cursor
					.getColumnIndex("addtime"));
			cacheBean.id = cursor.getString(cursor.getColumnIndex("id"));
			cacheBean.user = cursor.getString(cursor.getColumnIndex("user"));
			cacheBean.isOut = cursor.getString(cursor.getColumnIndex("isOut"));
			cacheBean.task = cursor.getString(cursor.getColumnIndex("task"));
			cacheBean.detail = cursor.getString(cursor.getColumnIndex("detail"));
			cacheBean.type = cursor.getString(cursor.getColumnIndex("type"));
			cacheBean.box = cursor.getString(cursor.getColumnIndex("box"));
			cacheBean.Account = cursor.getString(cursor.getColumnIndex("Account"));
			list.add(cacheBean);
		}
		cursor.close();
		return list;
	}

	/**
	 * Full-list reader for the insertPropertyCache layout; it is the only query that copies
	 * isReference.
	 */
	public List<CacheBean> queryFullByHeadcode(String headcode) {
		Cursor cursor = null;
		openDatabase();
		cursor = database.query("cachemodel", null,
				"headcode =? and Account =?", new String[] { headcode,User.getInstance().getAccid() }, null, null,
				"addtime desc");
		List<CacheBean> list = new ArrayList<CacheBean>();
		while (cursor.moveToNext()) {
			CacheBean cacheBean = new CacheBean();
			cacheBean.headjson = cursor.getString(cursor
					.getColumnIndex("head"));
			cacheBean.bodyjson = cursor.getString(cursor
					.getColumnIndex("body"));
			cacheBean.noContent = cursor.getString(cursor
					.getColumnIndex("nocontent"));
			cacheBean.addtime = cursor.getString(cursor
					.getColumnIndex("addtime"));
			cacheBean.selsql = cursor.getString(cursor.getColumnIndex("selsql"));
			cacheBean.headrvdata = cursor.getString(cursor
					.getColumnIndex("headrvdata"));
			cacheBean.id = cursor.getString(cursor.getColumnIndex("id"));
			cacheBean.user = cursor.getString(cursor.getColumnIndex("user"));
			cacheBean.bred = cursor.getString(cursor.getColumnIndex("bred"));
			cacheBean.redinquantity = cursor.getString(cursor.getColumnIndex("redinquantity"));
			cacheBean.re = cursor.getString(cursor.getColumnIndex("re"));
			cacheBean.bill = cursor.getString(cursor.getColumnIndex("bill"));
			cacheBean.link = cursor.getString(cursor.getColumnIndex("link"));
			cacheBean.isReference = cursor.getString(cursor
					.getColumnIndex("isReference"));
			cacheBean.billfield = cursor.getString(cursor
					.getColumnIndex("billfield"));
			cacheBean.task = cursor.getString(cursor.getColumnIndex("task"));
			// 表头list
			cacheBean.headlist = cursor.getString(cursor
					.getColumnIndex("headlist"));
			// 结构对照
			cacheBean.auditSourceHeadList = cursor.getString(cursor
					.getColumnIndex("auditSourceHeadList"));
			// 新增栏目list
			cacheBean.headerList = cursor.getString(cursor
					.getColumnIndex("headerList"));
			cacheBean.bPropertyCheck = cursor.getString(cursor
					.getColumnIndex("bPropertyCheck"));
			cacheBean.Account = cursor.getString(cursor.getColumnIndex("Account"));
			list.add(cacheBean);
		}
		cursor.close();
		return list;
	}

	/**
	 * The account filter means an id that belongs to another account deletes nothing; the number
	 * of deleted rows returned by delete is discarded.
	 */
	public void deleteById(String id) {
		openDatabase();
		database.delete("cachemodel", "id=? and Account =?", new String[] { id,User.getInstance().getAccid() });
	}

	/**
	 * Inner (non-static) class because onUpgrade and onCreate use the outer helper and sqlBuffer
	 * fields.
	 */
	class CacheOpenHelper extends SQLiteOpenHelper {

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists cachemodel");
			// Recreates the table on the same connection; going through the outer helper works
			// because openDatabase assigns helper before asking it for the database.
			helper.onCreate(db);
		}

		public CacheOpenHelper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		/**
		 * 所有单据的缓存信息都在这张表中存储
		 * */
		public void onCreate(SQLiteDatabase db) {
			// A fresh buffer on each call keeps text from an earlier onCreate run out of the
			// statement.
			sqlBuffer = new StringBuffer();
			// Every value column is declared text except addtime as datetime; the column names
			// here must match the keys the insert methods put and the names the queries look up,
			// since getColumnIndex returns -1 for an unknown name.
			sqlBuffer.append("create table ").append("cachemodel")
					.append(" (")
					.append("id INTEGER primary key AUTOINCREMENT,")
					.append("headcode text,").append("headrvdata text,")
					.append("head text,").append("body text,")
					.append("isOut text,").append("type text,")
					.append("detail text,").append("user text,")
					.append("nocontent text,").append("selsql text,")
					.append("billfield text,").append("addtime datetime,")
					.append("re text,").append("bill text,")
					.append("link text,").append("isReference text,")
					.append("taskbox text,").append("detailbox text,")
					.append("isoutboxbar text,")
					.append("ismultilayer text,")
					.append("iscanopen text,").append("task text,")
					.append("headlist text,")
					.append("auditSourceHeadList text,")
					.append("headerList text,")
					.append("bPropertyCheck text,").append("Account text,")
					.append("positionlist text,").append("sourcetype text,")
					.append("sourceData text,").append("box text,").append("redinquantity text,").append("bred text")
					.append(")");
			// Runs inside the transaction SQLiteOpenHelper opens for onCreate, so a failure here
			// leaves the file without the new version recorded.
			db.execSQL(sqlBuffer.toString());
		}

		@Override
		public SQLiteDatabase getReadableDatabase() {
			if (!pragmaApplied) {
				// mkdir returns false if the directory already exists or cannot be made, and that
				// result is not checked.
				new File("/data/data/zaldetix/tsbarcode/databases/main")
						.mkdir();
				super.getReadableDatabase().execSQL(
						"PRAGMA temp_store_directory='/data/data/com.mar.ui/databases/main'");
				pragmaApplied = true;
				// The superclass returns the connection it already holds open, so this second call
				// does not open another one.
				return super.getReadableDatabase();
			} else {
				return super.getReadableDatabase();
			}
		}
	}

}
