/*
 * Supplies the fragments for a pager of query pages. The page count follows the titles array, and
 * each position is mapped to a fresh position-query or barcode-query fragment built with an empty
 * argument.
 */
package zaldetix.tsbarcode.modules.query.positonQuery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

public class ViewPagerFragmentMoreAdapter extends FragmentPagerAdapter {

    private String[] titles;

    protected ViewPagerFragmentMoreAdapter() {
        super(null);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the position query. Position 1 and any higher position give a barcode
        // query.
        switch (position) {
            case 0:
                //仓位框索
                return PositionQueryFragment.newInstance("");
            case 1:
                //条码索引
                return BarcodeQueryFragment.newInstance("");
            default:
                return BarcodeQueryFragment.newInstance("");
        }
    }

    @Override
    public int getCount() {
        // A null titles array yields zero pages, so getItem is never asked for a fragment.
        return titles == null ? 0 : titles.length;
    }
}
