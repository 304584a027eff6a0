/*
 * Shows the rows passed in by its creator as an expandable list, with an optional total above it.
 * newInstance stores a "data" string, the total and the row list in the arguments, and
 * onCreateView shows the trimmed total. For a non-empty row list, onCreateView builds items and
 * then attaches the adapter. buildItems maps each row to a DetailExpandItem whose children are the
 * shown columns of the "searchPo" grid configuration. Tapping an item's title expands or collapses
 * it.
 */
package zaldetix.tsbarcode.modules.query.positonQuery;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.business.parse.CursorBeanLoader;
import zaldetix.tsbarcode.communication.db.sqlbrite.SqlQueries;
import zaldetix.tsbarcode.communication.db.sqlitetable.GridConfig;
import zaldetix.tsbarcode.modules.common.detail.DetailExpandItem;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ExpandableAdapterImpl;
import zaldetix.tsbarcode.modules.common.referpart.referlist.ReferColumnItem;
import zaldetix.tsbarcode.util.CommonUtils;

public class PositionQueryFragment extends Fragment {
  private View rootView;

	private RecyclerView recyclerView;
  LinearLayoutManager layoutManager;
  ExpandableAdapterImpl adapter;
  List<DetailExpandItem> items;
  List<GridConfig> gridConfigs;

  public PositionQueryFragment() {
    // Required empty public constructor
    
  }

  public static PositionQueryFragment newInstance(String param1) {
    PositionQueryFragment fragment = new PositionQueryFragment();
    Bundle args = new Bundle();
    args.putString("data", param1);
    fragment.setArguments(args);
    return fragment;
  }

  public static PositionQueryFragment newInstance(String param1, List<Map<String, Object>> list,
                                                  String num) {
    PositionQueryFragment fragment = new PositionQueryFragment();
    Bundle args = new Bundle();
    args.putString("data", param1);
    args.putString("num", num);
    // The list passed in must implement Serializable, or this cast throws ClassCastException.
    args.putSerializable("list", (Serializable) list);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
		// Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.fragment_position_query, container, false);
    recyclerView = rootView.findViewById(R.id.rv);
    TextView tvApplyNum = rootView.findViewById(R.id.tv_apply_num);
    if (getArguments() != null) {
      String num=getArguments().getString("num");
      // The total view becomes visible only when num has text; otherwise the layout's own
      // visibility stays.
      if (num != null && !TextUtils.isEmpty(num)){
        String s = CommonUtils.trimTrailingZeros(num);
        tvApplyNum.setVisibility(View.VISIBLE);
        tvApplyNum.setText(s);
      }
      List<Map<String, Object>> seriaList = (List<Map<String, Object>>)
        getArguments().getSerializable("list");
      // With no rows, nothing is built or attached, so items stays null and the list shows
      // nothing.
      if (seriaList != null && seriaList.size() > 0) {
        buildItems(seriaList);
        initRecycler();
      }

    }

		return rootView;
	}

  private void initRecycler() {
    adapter = new ExpandableAdapterImpl(items);
    // The tapped title's index is passed back, and toggleItem uses it against the same items list
    // the adapter holds.
    adapter.setTitleModelListener(index -> toggleItem(index));
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
  }

  /**
   * The action depends on the current state: an expanded item collapses, and a collapsed one
   * expands.
   */
  private void toggleItem(int index) {
    if (items.get(index).isExpanded()) {
      adapter.collapse(index);
    } else {
      adapter.expand(index);
    }
  }

  private void buildItems(List<Map<String, Object>> list) {
    items = new ArrayList<>();

    CursorBeanLoader cursorBeanLoader = new CursorBeanLoader();
    // One configuration load serves every row. Its order sets the order of the children, and it is
    // read again on each build.
    gridConfigs = cursorBeanLoader.loadList(SqlQueries.selectGridConfig("\u67e5\u8be2",
      "searchPo"), GridConfig.class);
    for (Map<String, Object> map : list) {
      DetailExpandItem item = new DetailExpandItem();
      String cinvcode = CommonUtils.getStringValue(map, "cinvcode");
      String cinvname = CommonUtils.getStringValue(map, "cinvname");
      String iquantity = CommonUtils.getDoubleValue(map, "iquantity").toString();
      String cposname = CommonUtils.getStringValue(map, "cposname");
      item.setTitle(cinvcode + " - " + cinvname);
      // The quantity string comes from a Double, so "1.0E7" parses here and ends as "10000000",
      // and "100.0" ends as "100"; toPlainString avoids exponent notation.
      BigDecimal bigDecimal = new BigDecimal(iquantity).stripTrailingZeros();
      iquantity = bigDecimal.toPlainString();
      item.setDate(iquantity);
      item.setSubtitle(cposname);
      List<ReferColumnItem> children = new ArrayList<>();
      for (GridConfig gridConfig : gridConfigs) {
        // A column becomes a child only when isShow equals 1.
        boolean isShow = gridConfig.getIsShow() == 1;
        if (!isShow) continue;
        ReferColumnItem child = new ReferColumnItem();
        child.setIndex(gridConfig.getIn_dex());
        child.setTag(gridConfig.getColumnId());
        // A user-defined column takes its label from the row. For example, the id "cinvdefine5"
        // reads the label under "cinvdefinename5". The cell value is then read under the original
        // column id, whether or not a prefix matched.
        if (gridConfig.getColumnTextMod().contains(getString(R.string.user_defined_items))) {
          String columnId = gridConfig.getColumnId();
          String substring = null;
          String tempRepAfter = null;
          // Prefix matching is case-sensitive, and the two prefixes differ in case, so a column id
          // can match only one of them.
          if (columnId.startsWith("cInvDefine")) {
            tempRepAfter = columnId.replace("cInvDefine", "cinvdefinename");
            substring = CommonUtils.getStringValue(map, tempRepAfter);
            child.setText(substring);
          }
          if (columnId.startsWith("cinvdefine")) {
            tempRepAfter = columnId.replace("cinvdefine", "cinvdefinename");
            substring = CommonUtils.getStringValue(map, tempRepAfter);
            child.setText(substring);
          }
          String tag = child.getTag();
          child.setValue(CommonUtils.getStringValue(map, tag));
        }else {
          // Any other column shows its configured label.
          child.setText(gridConfig.getColumnTextMod());
          String tag = child.getTag();
          child.setValue(CommonUtils.getStringValue(map, tag));
        }

        children.add(child);
      }

      // Without a position value, drop the position columns
      for (int i = 0; i < children.size(); i++) {
        ReferColumnItem child = children.get(i);
        String tag = child.getTag();
        // An empty cposname removes all cposname and cposcode children through the iterator. The
        // loop then stops, since its index refers to the list before removal.
        if (tag.equals("cposname") && TextUtils.isEmpty(child.getValue())) {
          for (Iterator<ReferColumnItem> iter = children.iterator(); iter.hasNext(); ) {
            ReferColumnItem element = iter.next();
            String tag1 = element.getTag();
            if (tag1.equals("cposname") || tag1.equals("cposcode")) iter.remove();
          }
          break;
        }
      }

      item.setChildren(children);
      items.add(item);
    }
  }
}
