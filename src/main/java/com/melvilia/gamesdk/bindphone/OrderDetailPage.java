/*
 * Shows the details of one order in a dialog, filling its text views from an OrderInfo and mapping
 * the pay way to a display label. The order can be set before or after the views exist. fillData
 * runs both from setOrderInfo and from onCreate, and it does nothing until the views have been
 * found. The close and back icons both close the page, and the customer-service label opens a QQ
 * chat through DeviceUtils.
 */
package com.melvilia.gamesdk.bindphone;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.entity.OrderInfo;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.ui.base.BaseDialog;
import com.melvilia.gamesdk.util.DeviceUtils;
import com.melvilia.gamesdk.util.DialogUtils;
import com.melvilia.gamesdk.util.ResourceUtils;

/**
 * 订单详情
 */
public class OrderDetailPage extends BaseDialog {

	public OrderDetailPage(Context context) {
		super(context);
	}

	/**
	 * setOrderInfo runs here before the dialog has been created, so its fillData call finds no
	 * views and returns. The values appear when onCreate calls fillData again.
	 */
	public static void show(final Context context, OrderInfo orderInfo){
		OrderDetailPage p = new OrderDetailPage(context);
		p.setOrderInfo(orderInfo);
		DialogUtils.replaceDialog(context, p);
	}
	
	private TextView orderNoTextView;
	private TextView moneyTextView;
	private TextView payStatusTextView;
	private TextView productNameTextView;
	private TextView createTimeTextView;
	private TextView payWayTextView;
	private ImageView closeButton;
	private TextView customerServiceTextView;
	private OrderInfo orderInfo;
	private ImageView backButton;

	private void initViews(){
		orderNoTextView = (TextView)findViewByName("order_num_tv");
		moneyTextView = (TextView)findViewByName("money_tv");
		payStatusTextView = (TextView)findViewByName("pay_status_tv");
		productNameTextView = (TextView)findViewByName("product_name_tv");
		createTimeTextView = (TextView)findViewByName("order_create_time_tv");
		payWayTextView = (TextView)findViewByName("pay_way_tv");

		closeButton = (ImageView)findViewByName("close_iv");
		customerServiceTextView = (TextView)findViewByName("kefu_tv");
		backButton = (ImageView)findViewByName("back_iv");

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OrderDetailPage.this.close();
			}
		});

		customerServiceTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DeviceUtils.openQqChat(getOwnerContext());
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				OrderDetailPage.this.close();
			}
		});
	}
	
	private void fillData(){
		// Checking orderNoTextView alone is enough, because initViews assigns every view in one
		// pass.
		if (orderInfo != null && orderNoTextView != null) {
			orderNoTextView.setText(orderInfo.getOrderNo());
			moneyTextView.setText(orderInfo.getPayAmount());
			productNameTextView.setText(orderInfo.getProductIntro());
			createTimeTextView.setText(orderInfo.getCreateTime());
			payStatusTextView.setText(orderInfo.getPayStatus());
			// Only an exact match with the ALIPAY constant's string shows the Alipay label. Any
			// other value, including an empty or missing pay way, shows the WeChat label.
			if (PAY_TYPE.ALIPAY.toString().equals(orderInfo.getPayWay())) {
				payWayTextView.setText("支付宝");
			} else {
				payWayTextView.setText("微信");
			}
		}
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
		fillData();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutRes(getContext(), "dy_floating_order_detail_layout"));
		// initViews has to come before fillData, otherwise the null check in fillData skips
		// filling the views.
		initViews();
		fillData();
	}
	

}
