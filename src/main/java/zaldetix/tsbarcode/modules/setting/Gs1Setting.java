/*
 * Maps each of nine codes, "91" to "99", to one of 27 item fields and keeps a segment-scan switch.
 * Gs1Bean rows, one per Gscode, store the chosen field's code and label. initFields seeds those
 * rows when the table is empty and fills itemList with every field; loadSavedTypes then removes
 * fields already assigned and shows each assignment in tv_91 to tv_99. A refer button opens a
 * bottom sheet over itemList, and picking a field or None updates that code's row immediately,
 * refreshes its text view and rebuilds itemList. The switch value reaches PrefUtil only through
 * saveAndFinish, on navigation, home or back.
 */
package zaldetix.tsbarcode.modules.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.base.abs.BaseAct;
import zaldetix.tsbarcode.base.cursor.ItemSelectListener;
import zaldetix.tsbarcode.business.bean.Gs1ItemBean;
import zaldetix.tsbarcode.business.bean.Ritem;
import zaldetix.tsbarcode.ext.datatable.Gs1Bean;
import zaldetix.tsbarcode.modules.common.referdialog.RItemAdapter;
import zaldetix.tsbarcode.modules.common.referpart.referlist.BottomSheetFragment;
import zaldetix.tsbarcode.util.PrefUtil;

/**
 * gs1 参数设置
 */
public class Gs1Setting extends BaseAct {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_91)
    TextView tv_91;
    @BindView(R.id.tv_92)
    TextView tv_92;
    @BindView(R.id.tv_93)
    TextView tv_93;
    @BindView(R.id.tv_94)
    TextView tv_94;
    @BindView(R.id.tv_95)
    TextView tv_95;
    @BindView(R.id.tv_96)
    TextView tv_96;
    @BindView(R.id.tv_97)
    TextView tv_97;
    @BindView(R.id.tv_98)
    TextView tv_98;
    @BindView(R.id.tv_99)
    TextView tv_99;
    @BindView(R.id.sc_SegmentScan)
    SwitchCompat segmentScan;
    @BindView(R.id.refer_tv_91)
    ImageButton refer_tv_91;

    /**
     * Seeded as Gscode values when the table is empty; showReferDialog rebuilds the same strings
     * from the int passed by onViewClicked.
     */
    String[] gsCodes = new String[]{"91", "92", "93", "94", "95", "96", "97", "98", "99"};
    /**
     * These 27 codes must keep the same order and count as the itemTypes labels built in
     * initFields and reloadItems, since both pair them by index. A shorter label array would
     * throw, and a reordered one would mislabel fields.
     */
    String[] itemCodes = new String[]{"cinvdefine1", "cinvdefine2", "cinvdefine3", "cinvdefine4", "cinvdefine5", "cinvdefine6", "cinvdefine7",
            "cinvdefine8", "cinvdefine9", "cinvdefine10", "cinvdefine11", "cinvdefine12", "cinvdefine13",
            "cinvdefine14", "cinvdefine15", "cinvdefine16", "cfree1", "cfree2", "cfree3", "cfree4",
            "cfree5", "cfree6", "cfree7", "cfree8", "cfree9", "cfree10", "serial"};
    @BindView(R.id.remarks)
    TextView remarks;

    @Override
    protected int getLayoutId() {
        return R.layout.gssetting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        initFields();
        loadSavedTypes();
    }

    private void onNavigationClick(View view) {
        saveAndFinish();
    }

    public void initFields() {

        String[] itemTypes = new String[]{getString(R.string.cinvdefine1), getString(R.string.cinvdefine2),
                getString(R.string.cinvdefine3), getString(R.string.cinvdefine4), getString(R.string.cinvdefine5),
                getString(R.string.cinvdefine6), getString(R.string.cinvdefine7), getString(R.string.cinvdefine8),
                getString(R.string.cinvdefine9), getString(R.string.cinvdefine10), getString(R.string.cinvdefine11),
                getString(R.string.cinvdefine12), getString(R.string.cinvdefine13), getString(R.string.cinvdefine14),
                getString(R.string.cinvdefine15), getString(R.string.cinvdefine16), getString(R.string.cfree1),
                getString(R.string.cfree2), getString(R.string.cfree3), getString(R.string.cfree4),
                getString(R.string.cfree5), getString(R.string.cfree6), getString(R.string.cfree7),
                getString(R.string.cfree8), getString(R.string.cfree9), getString(R.string.cfree10),
                getString(R.string.serial)};

        // Seeding happens only on an empty table, so existing assignments survive reopening; the
        // seeded rows carry only a Gscode.
        long all = Gs1Bean.count(Gs1Bean.class);
        System.out.println("all-->" + all);
        if (all == 0) {
            for (int i = 0; i < gsCodes.length; i++) {
                Gs1Bean note = new Gs1Bean();
                note.Gscode = gsCodes[i];
                note.save();
            }

        }
        // Starts with every field; loadSavedTypes, which initData calls next, removes the ones
        // already assigned.
        for (int i = 0; i < itemCodes.length; i++) {
            Gs1ItemBean bean = new Gs1ItemBean();
            bean.code = itemCodes[i];
            bean.type = itemTypes[i];
            itemList.add(bean);
        }

        // Attached before the saved value is applied below, so a restored state that differs from
        // the switch's initial one updates remarks too.
        segmentScan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    String str = "分段扫描开关打开，扫码即存将不可用";
                    remarks.setText(str);
                    remarks.setVisibility(View.VISIBLE);
                } else {
                    remarks.setText("");
                    remarks.setVisibility(View.GONE);
                }
            }
        });

        // Defaults to on when nothing has been saved yet.
        Boolean isSegmentScan = PrefUtil.getBoolean("isSegmentScan", true);
        segmentScan.setChecked(isSegmentScan);

    }

    /**
     * Rebuilds itemList from all 27 fields and drops every field whose code is stored in some
     * Gs1Bean row. A field freed by None therefore returns to the list, and a newly taken one
     * disappears.
     */
    private void reloadItems() {
        List<Gs1Bean> all = Gs1Bean.listAll(Gs1Bean.class);

        String[] itemTypes = new String[]{getString(R.string.cinvdefine1), getString(R.string.cinvdefine2),
                getString(R.string.cinvdefine3), getString(R.string.cinvdefine4), getString(R.string.cinvdefine5),
                getString(R.string.cinvdefine6), getString(R.string.cinvdefine7), getString(R.string.cinvdefine8),
                getString(R.string.cinvdefine9), getString(R.string.cinvdefine10), getString(R.string.cinvdefine11),
                getString(R.string.cinvdefine12), getString(R.string.cinvdefine13), getString(R.string.cinvdefine14),
                getString(R.string.cinvdefine15), getString(R.string.cinvdefine16), getString(R.string.cfree1),
                getString(R.string.cfree2), getString(R.string.cfree3), getString(R.string.cfree4),
                getString(R.string.cfree5), getString(R.string.cfree6), getString(R.string.cfree7),
                getString(R.string.cfree8), getString(R.string.cfree9), getString(R.string.cfree10),
                getString(R.string.serial)};
        itemList.clear();
        for (int i = 0; i < itemCodes.length; i++) {
            Gs1ItemBean bean = new Gs1ItemBean();
            bean.code = itemCodes[i];
            bean.type = itemTypes[i];
            itemList.add(bean);
        }
        // Each code appears once in itemList, so a stored row removes at most one entry; a row
        // whose code is empty, as written by None, matches nothing.
        for (int i = 0; i < all.size(); i++) {
            for (int j = 0; j < itemList.size(); j++) {
                if (itemList.get(j).code.equals(all.get(i).code)) {
                    itemList.remove(j);
                }
            }
        }

    }

    /**
     * Runs once after initFields. It filters itemList the same way reloadItems does and also
     * writes each row's type into the text view picked by its Gscode; a Gscode outside "91" to
     * "99" is ignored.
     */
    private void loadSavedTypes() {
        List<Gs1Bean> all = Gs1Bean.listAll(Gs1Bean.class);
        for (int i = 0; i < all.size(); i++) {
            for (int j = 0; j < itemList.size(); j++) {
                if (itemList.get(j).code.equals(all.get(i).code)) {
                    itemList.remove(j);
                }
            }
            switch (all.get(i).Gscode) {
                case "91":
                    tv_91.setText(all.get(i).type);
                    break;
                case "92":
                    tv_92.setText(all.get(i).type);
                    break;
                case "93":
                    tv_93.setText(all.get(i).type);
                    break;
                case "94":
                    tv_94.setText(all.get(i).type);
                    break;
                case "95":
                    tv_95.setText(all.get(i).type);
                    break;
                case "96":
                    tv_96.setText(all.get(i).type);
                    break;
                case "97":
                    tv_97.setText(all.get(i).type);
                    break;
                case "98":
                    tv_98.setText(all.get(i).type);
                    break;
                case "99":
                    tv_99.setText(all.get(i).type);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the fields not assigned to any code. It is the picker's data source, and a picked
     * position indexes straight back into it.
     */
    List<Gs1ItemBean> itemList = new ArrayList<>();

    /**
     * Each button passes its code as an int; for example, refer_tv_93 gives 93, which becomes
     * Gscode "93" in showReferDialog.
     */
    @OnClick({R.id.refer_tv_91, R.id.refer_tv_92, R.id.refer_tv_93, R.id.refer_tv_94,
            R.id.refer_tv_95, R.id.refer_tv_96, R.id.refer_tv_97, R.id.refer_tv_98, R.id.refer_tv_99})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.refer_tv_91:
                showReferDialog(91);
                break;
            case R.id.refer_tv_92:
                showReferDialog(92);
                break;
            case R.id.refer_tv_93:
                showReferDialog(93);
                break;
            case R.id.refer_tv_94:
                showReferDialog(94);
                break;
            case R.id.refer_tv_95:
                showReferDialog(95);
                break;
            case R.id.refer_tv_96:
                showReferDialog(96);
                break;
            case R.id.refer_tv_97:
                showReferDialog(97);
                break;
            case R.id.refer_tv_98:
                showReferDialog(98);
                break;
            case R.id.refer_tv_99:
                showReferDialog(99);
                break;
            default:
                break;
        }
    }

    private void showReferDialog(int code) {
        // Each remaining field becomes a row with its code in colunm1 and its label in colunm2, in
        // itemList order.
        List<Ritem> list = Stream.of(itemList).map((Function<Gs1ItemBean, Ritem>) Gs1Setting::toRitem).collect(Collectors.toList());

        // Positions equal itemList indexes, which onItemSelect relies on when it reads
        // itemList.get(position); itemList is only rebuilt inside the two callbacks below.
        for (int i = 0; i < itemList.size(); i++)
            list.get(i).setPostion(i);

        RItemAdapter mAdapter = new RItemAdapter(list, R.layout.activity_refer_item_list_view);

        BottomSheetFragment fragment = new BottomSheetFragment(mAdapter, list);
        fragment.setTitle(getString(R.string.select))
                .setCode(activity.getString(R.string.string_code))
                .setName(activity.getString(R.string.string_name))
                .setShowNoneButton(true);

        // None clears this code's assignment by storing an empty code and label.
        fragment.setNoneOnClickListener(new BottomSheetFragment.NoneClickListener() {
            @Override
            public void onNoneClick() {
                Gs1Bean bean = new Gs1Bean();
                bean.Gscode = "" + code;
                bean.code = "";
                bean.type = "";
                Gs1Bean.update(bean);
                // The text view shows what the table holds after the update, not the values just
                // set; if no row has this Gscode, the text is left as it is.
                List<Gs1Bean> list = Gs1Bean.find(Gs1Bean.class, "Gscode=?", "" + code);
                if (list.size() > 0) {
                    setTypeText(code, list.get(0).type);
                }
                // Rebuilding puts the previously assigned field back in the list for the next
                // opening.
                reloadItems();
                fragment.dismiss();
            }
        });

        mAdapter.setOnRvItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelect(View view, int position) {
                // The picked field's code and label go into a new bean for this Gscode. For
                // example, picking the first row for refer_tv_91 while nothing is assigned gives
                // Gscode "91" with code "cinvdefine1".
                Gs1Bean bean = new Gs1Bean();
                bean.Gscode = "" + code;
                bean.code = itemList.get(position).code;
                bean.type = itemList.get(position).type;
                Gs1Bean.update(bean);
                List<Gs1Bean> list = Gs1Bean.find(Gs1Bean.class, "Gscode=?", "" + code);
                if (list.size() > 0) {
                    setTypeText(code, list.get(0).type);
                }
                // After the rebuild, the picked field no longer appears in the picker for other
                // codes.
                reloadItems();
                fragment.dismiss();
            }
        });
        fragment.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Static so it can serve as the method reference in the stream mapping above.
     */
    private static Ritem toRitem(Gs1ItemBean bean) {
        Ritem ritem = new Ritem();
        ritem.colunm1 = bean.code;
        ritem.colunm2 = bean.type;
        return ritem;
    }

    /**
     * Codes outside 91 to 99 leave all text views unchanged.
     */
    private void setTypeText(int code, String type) {
        switch (code) {
            case 91:
                tv_91.setText(type);
                break;
            case 92:
                tv_92.setText(type);
                break;
            case 93:
                tv_93.setText(type);
                break;
            case 94:
                tv_94.setText(type);
                break;
            case 95:
                tv_95.setText(type);
                break;
            case 96:
                tv_96.setText(type);
                break;
            case 97:
                tv_97.setText(type);
                break;
            case 98:
                tv_98.setText(type);
                break;
            case 99:
                tv_99.setText(type);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false even after handling home. Mappings are already stored at this point, so
        // only the switch is written on the way out.
        if (item.getItemId() == android.R.id.home) {
            saveAndFinish();
        }
        return false;
    }

    /**
     * Mappings are saved the moment they are picked, so only the switch needs saving on exit.
     */
    public void saveAndFinish() {
        PrefUtil.putBoolean("isSegmentScan", segmentScan.isChecked());
        finish();
    }

    /**
     * Back also saves instead of just closing, so navigation, home and back all store the switch.
     */
    @Override
    public void onBackPressed() {
        saveAndFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
