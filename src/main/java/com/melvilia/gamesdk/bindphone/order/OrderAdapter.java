/*
 * Supplies rows for a PinnedSectionListView from a list of OrderInfo, where each entry's dataType
 * picks the layout: 0 for a year section header and 1 for an order row. The adapter reads the
 * caller's list directly, so positions, counts and view types all come from that one list. getView
 * inflates each layout once per recycled view, keeps its text views in a ViewHolder tag, and then
 * fills them from the entry.
 */
package com.melvilia.gamesdk.bindphone.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvilia.gamesdk.entity.OrderInfo;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.TimeUtils;
import com.melvilia.gamesdk.common.view.listview.PinnedSectionListView;

import java.util.List;

/**
 * Order list adapter: type 0 rows are pinned year sections, type 1 rows are orders.
 */
public class OrderAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private LayoutInflater layoutInflater;
    private List<OrderInfo> orders;
    private Context context;

    public OrderAdapter(Context context, List<OrderInfo> orders) {
        this.context = context;
        this.orders = orders;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    public OrderInfo getOrder(int position) {

        return orders.get(position);
    }

    @Override
    public int getCount() {

        return orders.size();
    }

    @Override
    public Object getItem(int i) {

        return getOrder(i);
    }

    @Override
    public long getItemId(int i) {

        // The position doubles as the row id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public int getViewTypeCount() {

        // The type count must be greater than every dataType value used; rows use 0 and 1.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {

        // dataType doubles as the view type, so a recycled view passed to getView was built for
        // the same row type, and its tag holds the matching holder fields.
        return orders.get(position).dataType;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {

        // Pinning is decided by position, not view type: only the first row is reported as a
        // pinned section.
        return position == 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderInfo order = orders.get(i);
        ViewHolder viewHolder = null;
        // Rows with a dataType other than 0 or 1 get no holder and no binding, and the incoming
        // view is returned unchanged.
        if (order.dataType == 0) {
            if (view == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent leaves the root's layout params unset, and the list
                // view supplies its own when it adds the row.
                view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutRes(context, "dy_floating_order_item_seletion"), null);
                viewHolder.yearTv = view.findViewById(ResourceUtils.getIdRes(context, "year_tv"));
                view.setTag(viewHolder);
            } else {
                // Reusing the tag is valid because getItemViewType returns the same dataType, so a
                // recycled view always comes from a row of the same layout.
                viewHolder = (ViewHolder) view.getTag();
            }
        } else if (order.dataType == 1) {
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutRes(context, "dy_floating_order_item"), null);
                viewHolder.monthDayTv = view.findViewById(ResourceUtils.getIdRes(context, "month_day_tv"));
                viewHolder.monthTv = view.findViewById(ResourceUtils.getIdRes(context, "month_tv"));
                viewHolder.productTv = view.findViewById(ResourceUtils.getIdRes(context, "product_tv"));
                viewHolder.statusTv = view.findViewById(ResourceUtils.getIdRes(context, "status_tv"));
                viewHolder.moneyTv = view.findViewById(ResourceUtils.getIdRes(context, "money_tv"));
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
        }

        if (order.dataType == 0) {
            // Section rows show the preformatted create time as their year label; order rows below
            // derive both month labels from the raw create time via TimeUtils.
            viewHolder.yearTv.setText(order.getFormatCreateTime());
        } else if (order.dataType == 1) {
            viewHolder.monthTv.setText(TimeUtils.formatChineseMonth(order.getCreateTime()));
            viewHolder.monthDayTv.setText(TimeUtils.formatMonthDay(order.getCreateTime()));
            viewHolder.productTv.setText(order.getProductIntro());
            viewHolder.statusTv.setText(order.getPayStatus());
            viewHolder.moneyTv.setText(order.getPayAmount());
        }
        return view;
    }

    /**
     * Section rows fill only yearTv, while order rows fill the other five fields, so each holder
     * has just one of these groups set.
     */
    static class ViewHolder{
        private TextView monthTv;
        private TextView monthDayTv;
        private TextView productTv;
        private TextView statusTv;
        private TextView moneyTv;
        private TextView yearTv;
    }
}
