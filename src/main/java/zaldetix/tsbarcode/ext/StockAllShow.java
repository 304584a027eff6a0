/*
 * Opens from an intent that carries a StockItemBean, titles the toolbar with its sNum, and hands
 * the same item to two fragments that are shown as the tabs of a ViewPager. The tab strip takes
 * its labels from the adapter's page titles.
 */
package zaldetix.tsbarcode.ext;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.ViewInject;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ext.model.StockItemBean;
import zaldetix.tsbarcode.ext.utils.Tools;

/**
 * Every count record of the stock item passed in extra "obj", in two tabs: not yet uploaded
 * (unuploaddata) and uploaded (uploaddata). Both fragments get the item as argument "obj".
 */
@ContentView(layout = R.layout.stockallshow)
public class StockAllShow extends MyBaseAct {
    @ViewInject(viewId = R.id.tabs)
    TabLayout tabs;
    @ViewInject(viewId = R.id.viewpager)
    ViewPager viewpager;
    StockItemBean sib;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put a StockItemBean under "obj"; the title line reads sib.sNum right
        // away.
        sib = (StockItemBean) getIntent().getSerializableExtra("obj");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(sib.sNum);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);

        // Both fragments are created once and getItem returns them again each time. Their
        // arguments are set here, before the adapter hands them to the fragment manager.
        final Fragment[] pages = {new unuploaddata(), new uploaddata()};
        // titles[i] labels pages[i]: index 0 is the not-yet-uploaded list and index 1 is the
        // uploaded list.
        final String[] titles = {"未上传", "已上传"};
        for (Fragment page : pages) {
            Bundle args = new Bundle();
            args.putSerializable("obj", sib);
            page.setArguments(args);
        }
        viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Builds one tab per page from getCount and getPageTitle, and keeps the selected tab and
        // the selected page in step.
        tabs.setupWithViewPager(viewpager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
