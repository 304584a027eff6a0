/*
 * Shows one expanded column of a reference row as a label and value pair. It has no arrow, so the
 * two arrow hooks do nothing.
 */
package zaldetix.tsbarcode.modules.common.referpart.referlist;

import android.view.View;
import android.widget.TextView;

import zaldetix.tsbarcode.R;
import zaldetix.tsbarcode.ui.expandrv.viewholder.BaseViewHolder2;

public class ReferChildViewHolder extends BaseViewHolder2 {
    private TextView decView, contentView;

    @Override
    public void bindViews(View view) {
        decView = view.findViewById(R.id.dec);
        contentView = view.findViewById(R.id.content);
        view.findViewById(R.id.layout);
    }

    @Override
    public void animateArrow(boolean expand) {

    }

    @Override
    public void resetArrow() {

    }

    @Override
    public void bindData(Object data, int position) {
        super.bindData(data, position);
        resetArrow();
        // The cast requires the adapter to pass a ReferColumnItem for child positions; any other
        // object throws ClassCastException.
        ReferColumnItem child = (ReferColumnItem) data;
        decView.setText(child.text);
        contentView.setText(child.value);
    }

    @Override
    public int getLayoutId() {
        return R.layout.refer_list_child;
    }
}
