/*
 * Pages through barcode master records that match the text in the code field. Each record is shown
 * as an expandable list entry, and its child rows are chosen by grid column settings stored on the
 * device. Pressing Enter on the field, returning from a scan or pulling to refresh sets pageIndex
 * to 1 and calls initFields. Scrolling to the end of the list increments pageIndex first.
 * initFields sends the search text, pagesize and currentpage to the server, and its success
 * handler passes the returned rows to buildItems, which either replaces items or adds to it.
 * pageIndex, items and dataCount are shared by all these paths, so pageIndex has to be set before
 * initFields is called.
 */
package zaldetix.tsbarcode.modules.query;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.BaseKeyListener;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.ext.widget.ARecycleView;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.detail.DetailExpandItem;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;
import zaldetix.tsbarcode.util.CommonUtils;

public class MasterQueryAct extends BaseAct {
	@BindView(R.id.conifg)
	ImageView conifg;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.ed_invcode)
	EditText edInvcode;
	@BindView(R.id.btn_scan)
	ImageView btnScan;
	@BindView(R.id.rv)
	ARecycleView rv;

	ExpandableAdapterImpl adapter;
	List<GridConfig> gridConfigs;
	LinearLayoutManager layoutManager;
	/**
	 * Sent as pagesize on every request and never changed in this class.
	 */
	int pageSize = 100;
	/**
	 * A 1-based page number, sent as currentpage. The value 1 makes buildItems and the success
	 * handler replace the list instead of appending to it.
	 */
	int pageIndex = 1;
	/**
	 * Kept as text because it is copied straight from the response's datacount. The starting value
	 * "0" lets setupRecyclerView call Integer.valueOf before any response has arrived.
	 */
	String dataCount = "0";
	List<DetailExpandItem> items = new ArrayList<>();
	List<Map<String, Object>> rows = new ArrayList<>();
	/**
	 * Built with the no-argument constructor while the activity is created, so the delayed refresh
	 * and load-more runnables run on that thread's looper, which is the main thread.
	 */
	Handler handler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_master_query;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		toolbar.setNavigationOnClickListener(this::onNavigateUp);
		edInvcode.setOnKeyListener(new KeyQueryListener());
		edInvcode.requestFocus();
		// This is the same string that buildItems later passes to SqlQueries.selectGridConfig.
		sessionStore.setBillType("查询");
		// pageIndex is still 1 here, so this call only installs an empty items list and returns.
		// setupRecyclerView then attaches an adapter to that list before any query runs.
		buildItems(new ArrayList<>());
		setupRecyclerView();
	}

	private void onNavigateUp(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String s = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "\r\n");
		if (s != null) {
			edInvcode.setText(s);
			TextFieldUtils.focusAndMoveToEnd(edInvcode);
			// A new scan restarts paging at page 1 before querying, the same way pressing Enter
			// does.
			pageIndex = 1;
			initFields();
		}
	}


	/**
	 * The toolbar id is bound to this method but has no case below, so a tap on it falls through
	 * the switch and does nothing.
	 */
	@OnClick({R.id.conifg, R.id.toolbar, R.id.btn_scan})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.conifg: {
				Intent intent = new Intent(this, ReferConfigAct.class);
				// The RFConfig type is the only difference between this launch and the one in
				// WhQueryAct: 107 here, 106 there.
				intent.putExtra("rfconfig", new RFConfig().setType(107));
				startActivity(intent);
				break;
			}
			case R.id.btn_scan:
				MenuNavigator.startQRScan(activity);
				break;
		}
	}

	/**
	 * Reads the trimmed field text and the current pageIndex when it is called, so callers must
	 * set pageIndex first. On code "0" it records datacount, rebuilds or extends items and updates
	 * the total. Any other code empties the list on page 1, keeps the loaded entries on later
	 * pages, and shows the server's msg.
	 */
	private void initFields() {
		String cinvcode = TextFieldUtils.getTrimmedText(edInvcode);
		JsonObject pararm = new JsonObject();
		pararm.addProperty("searchval", cinvcode);
		pararm.addProperty("pagesize", pageSize);
		pararm.addProperty("currentpage", pageIndex);
		System.out.println("obj-->" + pararm.toString());
		ServerApi.getPageBarcodeMain(pararm, new BaseObserver<JsonObject>(activity, getString(R.string.getting_master_im)) {
			@Override
			public void onSuccess(JsonObject obj) {
				System.out.println("obj-->" + obj.toString());
				String code = JsonUtils.getString(obj, "code");
				if (code.equals("0")) {
					//返回的json格式为： { "datacount": 34, "datas": {"Table": [{},...]}}
					JsonObject json = obj;
					dataCount = json.get("datacount").getAsString();
					// A first page starts the list over. Later pages add this page's rows to
					// items and just notify the existing adapter.
					if (pageIndex == 1) {
						rows.clear();
						items.clear();
					}
					JsonArray array = JsonUtils.getArray(json.getAsJsonObject("datas"), "Table");
					// rows is replaced with this page's rows only; the entries from earlier pages
					// are kept in items, not in rows.
					rows = JsonUtils.toMapList(array);
					buildItems(rows);

					// Integer.valueOf needs datacount as whole-number text such as "34". A value
					// like "34.0" would throw NumberFormatException.
					rv.setTotal(Integer.valueOf(dataCount));
					if (pageIndex == 1) {
						// Page 1 needs a new adapter because buildItems swapped items for a new
						// list that the old adapter does not hold. Later pages keep the same list
						// object, so notifying the adapter is enough.
						setupRecyclerView();
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// On page 1 this leaves an empty list. On later pages buildItems appends
					// nothing, so the loaded entries stay and only the adapter is recreated over
					// them.
					buildItems(new ArrayList<>());
					setupRecyclerView();
					String msg = JsonUtils.getString(obj, "msg");
					ToastUtils.showLongToast(msg);
				}
			}
		});
	}

	/**
	 * Creates a fresh adapter over the current items list each time and registers both listeners
	 * again. Both listeners change pages after a fixed 1000 ms delay posted through handler.
	 */
	private void setupRecyclerView() {
		adapter = new ExpandableAdapterImpl(items, activity);
		layoutManager = new LinearLayoutManager(this);
		rv.setLayoutManager(layoutManager);
		rv.setHasFixedSize(true);
		rv.setTotal(Integer.valueOf(dataCount));
		rv.setAdapter(adapter);
		//加载更多事件
		rv.setOnLoadMoreListener(new ARecycleView.OnLoadMoreListener() {
			@Override
			public void loadMore() {
				final long timeOut = 1000;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The page is advanced before the query, so initFields asks for the next
						// page and its success handler appends instead of replacing.
						pageIndex++;
						initFields();
						rv.hideMoreProgress();
						rv.requestFocus();
					}
				}, timeOut);
			}
		});

		//下拉刷新事件

		rv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				final long timeOut = 1000;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Resetting to page 1 makes the success handler clear the list and build a
						// new adapter.
						pageIndex = 1;
						initFields();
						rv.hideLoading();
						rv.requestFocus();
					}
				}, timeOut);
			}
		});
	}

	/**
	 * In this class it is attached only to edInvcode; the ed_cbatch case shares the same
	 * reset-and-query path. It returns true for the two handled ids and false for any other view.
	 */
	private class KeyQueryListener extends BaseKeyListener {

		@Override
		public boolean handleEnter(View view) {
			switch (view.getId()) {
				case R.id.ed_cbatch://批号
				case R.id.ed_invcode://存货编码
					pageIndex = 1;
					initFields();
					return true;
				default:
					return false;
			}
		}
	}

	/**
	 * Starts items over on the first page; later pages append to it. Null or empty rows add
	 * nothing and skip loading the grid config.
	 */
	private void buildItems(List<Map<String, Object>> rows) {
		items = pageIndex == 1 ? new ArrayList<>() : items;
		if (CommonUtils.isEmptyList(rows)) {
			return;
		}
		// Reloaded from the local database on every non-empty call, so changes saved on the config
		// screen apply to the next page fetched.
		gridConfigs = new CursorBeanLoader()
				.loadList(SqlQueries.selectGridConfig("查询", "searchMa"), GridConfig.class);
		for (Map<String, Object> map : rows) {
			DetailExpandItem detailExpandItem = new DetailExpandItem();
			// The title is the row's barcode and the subtitle its warehouse name; date holds the
			// quantity chosen below.
			detailExpandItem.title = CommonUtils.getStringValue(map, "barcode");
			detailExpandItem.subtitle = CommonUtils.getStringValue(map, "cwhname");//仓库
			//根据表体是否启用仓位来确定读取哪个字段
			if (TextUtils.isEmpty(CommonUtils.getStringValue(map, "cPosCode"))) {
				// BigDecimal.valueOf(double) uses the shortest decimal form. 12.0 prints "12" and 2.5
				// prints "2.5".
				detailExpandItem.date = BigDecimal.valueOf(CommonUtils.getDoubleValue(map, "iquantity").doubleValue()).stripTrailingZeros().toPlainString();
			} else {
				// When cPosCode is set, the position quantity is shown instead of iquantity.
				detailExpandItem.date = BigDecimal.valueOf(CommonUtils.getDoubleValue(map, "posiquantity").doubleValue()).stripTrailingZeros().toPlainString();
			}
			List<ReferColumnItem> referColumnItems = new ArrayList<>();
			for (GridConfig gridConfig : gridConfigs) {
				// Only columns whose isShow equals 1 become child rows, in the order the config
				// query returns them. index is copied over for the adapter.
				boolean select = gridConfig.getIsShow() == 1;
				if (!select) {
					continue;
				}
				ReferColumnItem referColumnItem = new ReferColumnItem();
				referColumnItem.index = gridConfig.getIn_dex();
				referColumnItem.tag = gridConfig.getColumnId();
				//判断是否是自定义项
				if (gridConfig.getColumnTextMod().contains(getString(R.string.user_defined_items))) {
					// For custom-item columns the configured text is the default label. For ids
					// starting with lowercase cinvdefine, the label is replaced by the row's
					// matching name field, e.g. cinvdefine3 reads cinvdefinename3. The match is
					// case-sensitive.
					String columnId = gridConfig.getColumnId();
					referColumnItem.text = gridConfig.getColumnTextMod();
					if (columnId.startsWith("cinvdefine")) {
						//定义前面标题列
						columnId = columnId.replace("cinvdefine", "cinvdefinename");
						referColumnItem.text = CommonUtils.getStringValue(map, columnId);
					}
					referColumnItem.value = CommonUtils.getStringValue(map, referColumnItem.tag);//明细值
				}
				// This if/else runs only for columns that are not custom items.
				else if (gridConfig.getColumnTextMod().equals(getString(R.string.nums))) {
					referColumnItem.text = gridConfig.getColumnTextMod();
					// This column's value is the returned number concatenated into a string,
					// without the trailing-zero stripping used for date above.
					referColumnItem.value = CommonUtils.getDoubleValue(map, referColumnItem.tag) + "";//明细值
				} else {
					referColumnItem.text = gridConfig.getColumnTextMod();
					referColumnItem.value = CommonUtils.getStringValue(map, referColumnItem.tag);//明细值
				}
				referColumnItems.add(referColumnItem);
			}
			// Finds the first cposname column. If its value is empty the row has no position, and
			// all position-related columns are removed.
			for (int i = 0; i < referColumnItems.size(); i++) {
				ReferColumnItem referColumnItem = referColumnItems.get(i);
				//如果没有启用仓位
				if (referColumnItem.tag.equals("cposname") && TextUtils.isEmpty(referColumnItem.value)) {
					// Removal goes through a separate iterator, so the outer index loop must break
					// right after instead of carrying on over the shortened list.
					Iterator<ReferColumnItem> iterator = referColumnItems.iterator();
					while (iterator.hasNext()) {
						ReferColumnItem next = iterator.next();
						if (next.tag.equals("cposname") || next.tag.equals("cPosCode") || next.tag.equals("posiquantity")) {
							iterator.remove();
						}
					}
					break;
				}
			}
			detailExpandItem.children = referColumnItems;
			items.add(detailExpandItem);
		}
	}

}
