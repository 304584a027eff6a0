/*
 * Looks up stock by inventory code or barcode, optionally limited to one warehouse. Each returned
 * row is shown as an expandable entry, with child rows chosen by local grid settings. The
 * warehouse comes from queryWarehouse, which either takes a single match or lets the user pick one
 * from a bottom sheet, and it is kept in warehouse for later searches. Pressing Enter on the
 * barcode field or returning from a scan calls initFields, which sends the text, the warehouse
 * code and the switch state to the server. The success handler then rebuilds items and creates a
 * new adapter. There is no paging: every search replaces the whole list.
 */
package zaldetix.tsbarcode.modules.query;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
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
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.business.parse.ReferParser;
import zaldetix.tsbarcode.business.referbean.WareHouse;
import zaldetix.tsbarcode.communication.api.ServerApi;
import zaldetix.tsbarcode.communication.callback.BaseObserver;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.RFConfig;
import zaldetix.tsbarcode.modules.common.detail.DetailExpandItem;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referconfig.ReferConfigAct;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.modules.menu.MenuNavigator;
import zaldetix.tsbarcode.util.json.JsonUtils;
import zaldetix.tsbarcode.util.ui.ActivityTransitions;
import zaldetix.tsbarcode.util.ui.TextFieldUtils;
import zaldetix.tsbarcode.util.ui.ToastUtils;
import zaldetix.tsbarcode.util.CommonUtils;

/**
 * 仓库查询
 */
public class WhQueryAct extends BaseAct {
	@BindView(R.id.tv_apply_num)
	TextView tvApplyNum;
	@BindView(R.id.conifg)
	ImageView conifg;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.ed_barcode)
	EditText edBarcode;
	@BindView(R.id.btn_scan)
	ImageView btnScan;
	@BindView(R.id.rv)
	RecyclerView rv;
	@BindView(R.id.bt_wh)
	Button btWh;
	@BindView(R.id.sc_compat)
	SwitchCompat switchCompat;
	@BindView(R.id.tv_sc)
	TextView tvSc;
	ExpandableAdapterImpl adapter;
	List<GridConfig> gridConfigs;
	LinearLayoutManager layoutManager;

	/**
	 * Null until a warehouse is chosen; while it is null, initFields sends an empty cwhcode.
	 */
	WareHouse warehouse;
	/**
	 * Both stay null until the first successful query, so setupRecyclerView and toggleGroup depend
	 * on buildItems having run first.
	 */
	List<DetailExpandItem> items;
	List<Map<String, Object>> rows;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wh_query;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		toolbar.setNavigationOnClickListener(this::onNavigateUp);
		edBarcode.setOnKeyListener(new KeyQueryListener());
		sessionStore.setBillType("查询");
		// The listener does nothing; the switch state is read only when fetchInventory builds a
		// request.
		switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});
		edBarcode.requestFocus();
	}

	private void onNavigateUp(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String s = ActivityTransitions.parseScanResult(requestCode, resultCode, data, "\r\n");
		// Unlike MasterQueryAct there is no page to reset, so a scan result triggers a query right
		// away.
		if (s != null) {
			edBarcode.setText(s);
			TextFieldUtils.focusAndMoveToEnd(edBarcode);
			initFields();
		}
	}

	@OnClick({R.id.conifg, R.id.toolbar, R.id.bt_wh, R.id.btn_scan})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.conifg: {
				Intent intent = new Intent(this, ReferConfigAct.class);
				intent.putExtra("rfconfig", new RFConfig().setType(106));
				startActivity(intent);
				break;
			}
			case R.id.bt_wh:
				// Sends an empty code with islike set to true; the number of warehouses returned
				// decides between direct selection and the picker.
				queryWarehouse("");
				break;
			case R.id.btn_scan:
				MenuNavigator.startQRScan(activity);
				break;
		}
	}

	private void queryWarehouse(String code) {
		JsonObject param = new JsonObject();
		param.addProperty("cwhcode", code);
		param.addProperty("cwhname", "");
		param.addProperty("bwhpos", "");
		param.addProperty("islike", true);

		ServerApi.getWarehouse(param, new BaseObserver<JsonObject>(activity, getString(R.string.getting_wh)) {
			@Override
			public void onSuccess(JsonObject t) {
				ReferParser.ReferListParser parser = new ReferParser.ReferListParser(t);
				List<WareHouse> warehouses = parser.parseList("Table", WareHouse.class);
				// Exactly one match is applied without asking. Zero matches also go to the else
				// branch and open an empty sheet.
				if (warehouses.size() == 1) {//查询结果为一个
					warehouse = warehouses.get(0);
					btWh.setText(warehouse.getCWhName());
				} else {//查询结果为多个
					// rItems is mapped from warehouses in the same order, so a picked position
					// indexes warehouses directly.
					List<Ritem> rItems = Stream.of(warehouses).map(house -> toRitem(house)).collect(Collectors.toList());
					RItemAdapter adapter = new RItemAdapter(rItems, R.layout.activity_refer_item_list_view);
					BottomSheetFragment fragment =
							new BottomSheetFragment(adapter, rItems);
					fragment.setTitle(getString(R.string.wh))
							.setCode(activity.getString(R.string.string_code))
							.setName(activity.getString(R.string.string_name));
					adapter.setOnRvItemClickListener(new ItemSelectListener() {
						@Override
						public void onItemSelect(View view, int position) {
							warehouse = warehouses.get(position);
							btWh.setText(warehouse.getCWhName());
							fragment.dismiss();
						}
					});

					fragment.show(activity.getSupportFragmentManager(), "dialog");
				}

			}

			// The code goes to colunm1 and the name to colunm2, matching the code and name headers
			// set on the sheet.
			private Ritem toRitem(WareHouse t) {
				Ritem ritem = new Ritem();
				ritem.colunm1 = t.getCWhCode();
				ritem.colunm2 = t.getCWhName();
				return ritem;
			}
		});
	}

	private class KeyQueryListener extends BaseKeyListener {
		@Override
		public boolean handleEnter(View view) {
			switch (view.getId()) {
				case R.id.ed_barcode:
					initFields();
					return true;
			}
			return false;
		}
	}

	/**
	 * The warehouse is read when the search runs, so a warehouse picked after typing still applies
	 * to the next search.
	 */
	private void initFields() {
		String searchText = TextFieldUtils.getTrimmedText(edBarcode);
		String whCode = (warehouse == null ? "" : warehouse.getCWhCode());
		fetchInventory(searchText, whCode);
	}

	private void fetchInventory(String code, String whCode) {
		// The same text is sent as both cinvcode and barcode.
		JsonObject pararm = new JsonObject();
		pararm.addProperty("cinvcode", code);//存货编码
		pararm.addProperty("barcode", code);//存货条码
		pararm.addProperty("cwhcode", whCode);//仓库
		pararm.addProperty("banalysis", true);//是否分解查询
		// addProperty replaces the earlier banalysis value, so the switch sets two flags at once.
		// Switched on, it gives islike true and banalysis false; switched off, it gives islike
		// false and banalysis true.
		if (switchCompat.isChecked()) {
			pararm.addProperty("banalysis", false);//是否分解查询
		}
		pararm.addProperty("islike", switchCompat.isChecked());//是否模糊查询
		ServerApi.getWarehouseGoodsInfo(pararm, new BaseObserver<JsonObject>(activity, getString(R.string.getting_data)) {
			@Override
			public void onSuccess(JsonObject obj) {
				// Focus returns to the barcode field before the result is handled.
				TextFieldUtils.focusAndMoveToEnd(edBarcode);
				JsonArray table = JsonUtils.getArray(obj, "Table");
				JsonUtils.getArray(obj, "Table1");
				// A non-empty Table replaces the list. An empty one clears it, hides tvApplyNum
				// and shows a no-data toast.
				if (table.size() > 0) {
					rows = JsonUtils.toMapList(table);
					buildItems(rows);
					setupRecyclerView();
				} else {
					tvApplyNum.setVisibility(View.GONE);
					buildItems(new ArrayList<>());
					setupRecyclerView();
					ToastUtils.showLongToast("没有查询到数据");
				}
			}

			// After the default error handling, tvApplyNum is hidden as it is on an empty result,
			// and the current list is left as it was.
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				tvApplyNum.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A fresh adapter is needed each time because buildItems always assigns a new items list.
	 * Tapping a group title toggles that group.
	 */
	private void setupRecyclerView() {
		adapter = new ExpandableAdapterImpl(items);
		//点击分组时展开或收起
		adapter.setTitleModelListener(position -> toggleGroup(position)
		);
		layoutManager = new LinearLayoutManager(this);
		rv.setLayoutManager(layoutManager);
		rv.setAdapter(adapter);
	}

	/**
	 * Uses the item's own expanded flag to choose between collapse and expand, so repeated taps
	 * alternate.
	 */
	private void toggleGroup(int position) {
		if (items.get(position).isExpanded()) {
			adapter.collapse(position);
		} else {
			adapter.expand(position);
		}
	}

	/**
	 * Always starts a new items list, and loads grid config with the "search" key rather than the
	 * master screen's "searchMa".
	 */
	private void buildItems(List<Map<String, Object>> rows) {
		items = new ArrayList<>();

		gridConfigs = new CursorBeanLoader()
				.loadList(SqlQueries.selectGridConfig("查询", "search"), GridConfig.class);
		for (Map<String, Object> map : rows) {
			DetailExpandItem detailExpandItem = new DetailExpandItem();
			// The title joins code and name, e.g. "A01" and "Bolt" give "A01 - Bolt". The subtitle
			// is the position code when there is one, otherwise the warehouse code.
			detailExpandItem.title = CommonUtils.getStringValue(map, "cinvcode") + " - " + CommonUtils.getStringValue(map, "cinvname");
			String cPosCode = CommonUtils.getStringValue(map, "cPosCode");
			if (TextUtils.isEmpty(cPosCode)) {
				detailExpandItem.subtitle = CommonUtils.getStringValue(map, "cwhcode");//仓库
			} else {
				detailExpandItem.subtitle = cPosCode;//仓位
			}
			detailExpandItem.date = BigDecimal.valueOf(CommonUtils.getDoubleValue(map, "iquantity").doubleValue()).stripTrailingZeros().toPlainString();
			List<ReferColumnItem> referColumnItems = new ArrayList<>();
			for (GridConfig gridConfig : gridConfigs) {
				boolean select = gridConfig.getIsShow() == 1;
				if (!select) {
					continue;
				}
				ReferColumnItem referColumnItem = new ReferColumnItem();
				referColumnItem.index = gridConfig.getIn_dex();
				referColumnItem.tag = gridConfig.getColumnId();
				//判断是否是自定义项
				if (gridConfig.getColumnTextMod().contains(getString(R.string.user_defined_items))) {
					// Only ids starting with cInvDefine (case-sensitive) get a name column, e.g.
					// cInvDefine2 reads cinvdefinename2. Other custom ids pass a null key to
					// getStringValue. Unlike MasterQueryAct, the configured text is not used as
					// the label here.
					String columnId = gridConfig.getColumnId();
					String nameColumnId = null;
					if (columnId.startsWith("cInvDefine")) {
						nameColumnId = columnId.replace("cInvDefine", "cinvdefinename");//定义前面标题列
					}
					referColumnItem.text = CommonUtils.getStringValue(map, nameColumnId);
					referColumnItem.value = CommonUtils.getStringValue(map, referColumnItem.tag);//明细值
				} else {
					referColumnItem.text = gridConfig.getColumnTextMod();
					referColumnItem.value = CommonUtils.getStringValue(map, referColumnItem.tag);//明细值
				}
				referColumnItems.add(referColumnItem);
			}
			// A cPosCode or cposname column with an empty value marks the row as having no
			// position. All three position columns, including iposiqty, are then removed.
			for (int i = 0; i < referColumnItems.size(); i++) {
				ReferColumnItem referColumnItem = referColumnItems.get(i);
				//如果没有启用仓位
				if ((referColumnItem.tag.equals("cPosCode") || referColumnItem.tag.equals("cposname")) && TextUtils.isEmpty(referColumnItem.value)) {
					// Removal uses a separate iterator, so the index loop breaks straight after
					// instead of carrying on over the changed list.
					Iterator<ReferColumnItem> iterator = referColumnItems.iterator();
					while (iterator.hasNext()) {
						ReferColumnItem next = iterator.next();
						if (next.tag.equals("cPosCode") || next.tag.equals("cposname") || next.tag.equals("iposiqty")) {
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
