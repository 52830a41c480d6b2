package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/** Stand-in for the aggregator host's interface of a channel's pay adapter. */
public interface IPayAdapter {
    void pay(Activity activity, String cpOrderId, String extrasParams, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    String getPayParams();

    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
