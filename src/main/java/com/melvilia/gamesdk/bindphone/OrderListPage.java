/*
 * Shows the user's orders in a pull-to-refresh list, fetched page by page from OrderApi and
 * grouped under date headers. loadOrders is the one path for fetching: the loadable flag allows
 * one request at a time, and pageNo advances only when a page brings rows. The first time an
 * order's date string from TimeUtils.formatYear is seen, a header row (dataType 0) is placed
 * before that order (dataType 1) in orderInfos. dateHeaders records which dates already have a
 * header, across pages. A fetch of page 1 clears both lists, so a refresh rebuilds the list from
 * scratch.
 */
package com.melvilia.gamesdk.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melvilia.gamesdk.entity.OrderInfo;
import com.melvilia.gamesdk.bindphone.order.OrderAdapter;
import com.melvilia.gamesdk.order.OrderApi;
import com.melvilia.gamesdk.ui.base.BaseDialog;
import com.melvilia.gamesdk.http.HttpErrors;
import com.melvilia.gamesdk.http.StringCallback;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.JsonUtils;
import com.melvilia.gamesdk.util.LoadingDialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;
import com.melvilia.gamesdk.util.TimeUtils;
import com.melvilia.gamesdk.util.ToastUtils;
import com.melvilia.gamesdk.ui.view.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListPage extends BaseDialog {

	public OrderListPage(Context context) {
		super(context);
	}

	public static void show(final Context context){
		OrderListPage p = new OrderListPage(context);
		DialogUtils.replaceDialog(context, p);
	}
	
	private XListView orderListView;
	private View emptyLayout;
	/**
	 * Next page to request. It starts at 1, is reset to 1 by a refresh, and is increased only
	 * after a page that returned rows.
	 */
	private int pageNo = 1;
	/**
	 * False while a request is in flight. Both callbacks set it back to true, so a failed request
	 * does not block later loads.
	 */
	private boolean loadable = true;
	/**
	 * Backing list shared with OrderAdapter, holding header rows and order rows interleaved in
	 * display order.
	 */
	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
	private List<OrderInfo> dateHeaders = new ArrayList<>();
	private OrderAdapter orderAdapter;

	/**
	 * Returns a new date header for the order's date, or null if one was already added.
	 */
	private OrderInfo addDateHeader(OrderInfo order) {
		// Linear scan comparing this order's formatted date with every header seen so far, so the
		// cost grows with the number of distinct dates loaded.
		boolean exists = false;
		OrderInfo dateHeader = null;
		for (int i = 0; i < dateHeaders.size(); i++) {
			if (dateHeaders.get(i).getFormatCreateTime().equals(TimeUtils.formatYear(order.getCreateTime()))) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			dateHeader = new OrderInfo();
			dateHeader.dataType = 0;
			dateHeader.setFormatCreateTime(TimeUtils.formatYear(order.getCreateTime()));
			dateHeaders.add(dateHeader);
		}
		return dateHeader;
	}

	private ImageView closeButton;
	
	private void initViews(){
		emptyLayout = findViewByName("empty_layout");
		orderListView = (XListView)findViewByName("recycler_view");
		orderListView.setRefreshSuffix("ola_");
		closeButton = (ImageView)findViewByName("close_iv");

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OrderListPage.this.close();
			}
		});
		
		orderListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// While a load is in flight the refresh is dropped, so its page number stays.
				if (loadable) {
					pageNo = 1;
				}
				loadOrders();
			}
			
			@Override
			public void onLoadMore() {
				loadOrders();
			}
		});

		orderAdapter = new OrderAdapter(getContext(), orderInfos);
		orderListView.setAdapter(orderAdapter);
		orderListView.setPullRefreshEnable(true);
		orderListView.setPullLoadEnable(true);

		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Positions from the list view are shifted down by one before indexing orderInfos,
				// and index 0 is skipped. After a page-1 load that row is a date header, since the
				// first order always gets one. Header rows never have an order number set, so the
				// emptiness check keeps them from opening a detail page.
				final int pos = position - 1;
				if (pos > 0 && pos < orderInfos.size()) {
					OrderInfo orderInfo = orderInfos.get(pos);
					if (!TextUtils.isEmpty(orderInfo.getOrderNo())) {
						OrderDetailPage.show(getOwnerContext(), orderInfo);
					}
				}
			}
		});
	}
	
	/**
	 * Initial load. Unlike pull-to-refresh it shows the loading dialog, and it leaves pageNo as it
	 * is, which is 1 on first open.
	 */
	private void refresh() {
		LoadingDialogUtils.showLoading(getContext());
		loadOrders();
	}
	
	private void loadOrders() {
		if (loadable) {
			loadable = false;
			OrderApi api = new OrderApi();
			api.listOrders(pageNo, new StringCallback<String>() {
				@Override
				public void onSuccess(String response) {
					LoadingDialogUtils.dismissLoading();
					orderListView.stopLoadMore();
					orderListView.stopRefresh();
					if (JsonUtils.isSuccess(response)) {
						JSONObject json = JsonUtils.parseData(response);
						JSONArray orders = json.optJSONArray("orderList");
						if (orders == null) {
							orders = new JSONArray();
						}
						// The old rows and the record of headed dates are dropped together.
						// Clearing only orderInfos would leave dates in dateHeaders, and their
						// headers would not be shown again.
						if (pageNo == 1) {
							dateHeaders.clear();
							orderInfos.clear();
						}
						List<OrderInfo> currentOrders = new ArrayList<>();
						for (int i = 0; i < orders.length(); i++) {
							JSONObject orderJson = orders.optJSONObject(i);
							OrderInfo orderInfo = new OrderInfo();
							orderInfo.setOrderNo(orderJson.optString("orderNum"));
							orderInfo.setPayAmount(orderJson.optString("cashFee"));
							orderInfo.setCreateTime(orderJson.optString("creatime"));
							orderInfo.setPayStatus(orderJson.optString("status"));
							orderInfo.setPayWay(orderJson.optString("payType"));
							orderInfo.setProductIntro(orderJson.optString("productIntro"));

							// Worked example: page 1 with orders on dates A, A, B yields [header
							// A, o1, o2, header B, o3]. A page 2 with orders on B and C then
							// appends [o4, header C, o5], since B is already in dateHeaders.
							OrderInfo dateHeader = addDateHeader(orderInfo);
							if (dateHeader != null) {
								currentOrders.add(dateHeader);
							}
							orderInfo.dataType = 1;
							currentOrders.add(orderInfo);
						}
						// An empty page leaves pageNo unchanged, so the next load-more requests
						// the same page again; the hint text is updated and the user is told there
						// is no more data.
						if (currentOrders.size() > 0) {
							pageNo += 1;
							orderInfos.addAll(currentOrders);
							orderAdapter.notifyDataSetChanged();
						} else {
							orderListView.setHintViewText();
							ToastUtils.showToast("没有更多数据了");
						}
					} else {
						ToastUtils.showToast(JsonUtils.getCodeAndMessage(response));
					}
					// Runs after both a successful response and a refusal, so the empty view
					// matches whatever rows remain.
					if (orderInfos.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						emptyLayout.setVisibility(View.GONE);
					}
					// Re-enabled only after this response has been fully applied to the lists and
					// views.
					loadable = true;
				}

				@Override
				public void onError(Throwable throwable, boolean isOnCallback) {
					LoadingDialogUtils.dismissLoading();
					orderListView.stopLoadMore();
					orderListView.stopRefresh();
					ToastUtils.showToast(HttpErrors.getErrorDescription(throwable));

					if (orderInfos.size() == 0) {
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						emptyLayout.setVisibility(View.GONE);
					}
					loadable = true;
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_floating_order_list_layout"));
		initViews();
		// refresh runs after initViews because its callbacks use orderListView, orderAdapter and
		// emptyLayout.
		refresh();
	}
	

}
