/*
 * Shows a grid of merchant categories for the user's community and opens the shop list for a
 * tapped category. onCreateView wires the grid and its adapter. It then requests the categories
 * through UserService when function code "6" passes, and otherwise shows the unavailable overlay.
 * The response listener fills the adapter, sends the user to login on a TO_LOGIN status, or shows
 * the server message.
 */
package com.bravanor.homeplus.user.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bravanor.homeplus.BaseActivity;
import com.bravanor.homeplus.R;
import com.bravanor.homeplus.common.http.StringResponseListener;
import com.bravanor.homeplus.common.utils.FunctionCodeUtil;
import com.bravanor.homeplus.common.utils.JacksonUtil;
import com.bravanor.homeplus.common.utils.LogUtil;
import com.bravanor.homeplus.common.utils.StringUtil;
import com.bravanor.homeplus.cst.Status;
import com.bravanor.homeplus.home.App;
import com.bravanor.homeplus.user.ShopListActivity;
import com.bravanor.homeplus.user.adapter.ShopCategoryAdapter;
import com.bravanor.homeplus.user.model.MerchantTypeModel;
import com.bravanor.homeplus.user.response.ShopCategoryRespose;
import com.bravanor.homeplus.user.service.UserService;

/**
 * 商家分类界面
 *
 */
public class ShopCategoryFragment extends Fragment {
    /**
     * Host activity; the listener casts it to BaseActivity to show messages, so the fragment must
     * be hosted by one.
     */
    private Activity context;
    private GridView shopCategoryList;
    private ShopCategoryAdapter shopCategoryAdapter;
    private boolean isAvailable = false; // 判断是否可用

    /*
     * 获取商家分类列表
     */
    private StringResponseListener requestListener = new StringResponseListener() {
        @Override
        public void onResponse(String response) {
            LogUtil.debug("ShopCategoryFragment", "商家分类列表>>>" + response);
            ShopCategoryRespose categoryResponse = JacksonUtil.toObject(response, ShopCategoryRespose.class);
            // A reply that cannot be parsed yields null and matches no branch, so nothing is
            // shown.
            if (categoryResponse != null && Status.OK.equals(categoryResponse.getStatus())) {
                if (categoryResponse.getData() != null && categoryResponse.getData().size() > 0) {
                    // Appends rather than replaces, so each successful response adds to what the
                    // adapter already holds; a null or empty list leaves the grid as it is.
                    shopCategoryAdapter.getData().addAll(categoryResponse.getData());
                    shopCategoryAdapter.notifyDataSetChanged();
                }
            } else if (categoryResponse != null && Status.TO_LOGIN.equals(categoryResponse.getStatus())) {
                App.toLogin(context);
            } else if (categoryResponse != null) {
                ((BaseActivity) context).showMessage(categoryResponse.getMessage(), 1000);
            }
        }

        @Override
        public void onError(String errorMessage) {
            ((BaseActivity) context).showMessage(errorMessage, 1000);
            LogUtil.debug("ShopCategoryFragment", "错误>>>" + errorMessage);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_category, null);
        context = getActivity();
        shopCategoryList = (GridView) view.findViewById(R.id.shop_category_gridview);
        shopCategoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MerchantTypeModel shopTypeModel = shopCategoryAdapter.getItem(position);
                String shopTypeId = shopTypeModel.getShopTypeId();
                if (null != shopTypeModel && !StringUtil.isNullOrEmpty(shopTypeId)) {
                    Intent intent = new Intent(context, ShopListActivity.class);
                    // Taps on categories without an id are ignored; otherwise the id and display
                    // name go to ShopListActivity.
                    intent.putExtra("shopTypeId", shopTypeId);
                    intent.putExtra("shopTypeName", shopTypeModel.getShopTypeName());
                    startActivity(intent);
                }
            }
        });
        // The adapter must exist before the request below, because the response callback writes
        // into it.
        shopCategoryAdapter = new ShopCategoryAdapter(context);
        shopCategoryList.setAdapter(shopCategoryAdapter);
        if (FunctionCodeUtil.checkFunctionCode(context, "6")) {
            UserService service = new UserService(context);
            service.shopCategoryList(requestListener);
        } else {
            View unavailableView = view.findViewById(R.id.unavailable);
            unavailableView.setVisibility(View.VISIBLE);
            // setOnClickListener makes the overlay clickable even with a null listener, so it
            // takes the taps instead of letting them reach the grid.
            unavailableView.setOnClickListener(null);
        }
        return view;
    }

}
