/*
 * Builds the product list's header with two drop-down popups, one for category and one for sort
 * order, whose picks rewrite the host activity's queryParams and then ask it to refresh.
 * onCreateView injects the header views, and onActivityCreated then builds both popups with their
 * lists and adapters. Picking a top category clears the second-level selection and loads that
 * category's children from the server, and secondaryLoadCount drops answers for older picks.
 * Opening and closing either popup recolors its header label and arrow, and reports to
 * popupWindowListener when one is set. The host activity must be a ProductListBaseActivity, since
 * each pick casts getActivity() to it.
 */
package com.dalvadex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.SherlockFragment;
import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.CategoryCollection;
import com.evlabex.smg.model.Category;
import com.dalvadex.android.R;
import com.dalvadex.android.activity.ProductListBaseActivity;
import com.dalvadex.android.adapter.HighlightSelectedAdapter;
import com.dalvadex.android.adapter.HighlightSelectedAdapter.SelectMode;
import com.dalvadex.android.adapter.IconTextItem;
import com.dalvadex.android.protocol.CategoryHelper;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.ResourceUtils;
import com.dalvadex.android.util.SystemUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *
 * 产品列表，顶部的categoryOrderby部分
 * + 分类弹出菜单
 * + 排序弹出菜单
 */
public class ProductListHeaderFragment extends SherlockFragment {
	/**
	 * Injected bottom separator line; both popups are shown just below it.
	 */
	View dropDownAnchor;
	
	PopupWindow categoryPopup;
	TextView categoryText;
	ImageButton categoryImageButton;
	
	PopupWindow orderByPopup;
	TextView orderByText;
	ImageButton orderByImageButton;
	
	/**
	 * Set by the host; while it is null, show and dismiss events are simply not reported.
	 */
	public PopupWindowListener popupWindowListener;

	private LayoutInflater layoutInflater;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both init methods inflate their popup layouts with this inflater, so it must be assigned
		// before they run.
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initCategoryPopup();
		initOrderByPopup();
	}

	/**
	 * Runs however the category popup closes, whether by an item pick, the back key or an outside
	 * touch, and undoes the highlight that onPopupCategory applied.
	 */
	private OnDismissListener categoryDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			categoryText.setTextColor(getResources().getColor(R.color.black));
			categoryImageButton.setImageResource(R.drawable.smg_dropdown_unfold);
			
			// 收起菜单时，执行listener
			if(popupWindowListener != null) {
				popupWindowListener.onPopupDismiss();
			}
		}
	};
	private OnDismissListener orderByDismissListener = new OnDismissListener() {
		@Override
		public void onDismiss() {
			orderByText.setTextColor(getResources().getColor(R.color.black));
			orderByImageButton.setImageResource(R.drawable.smg_dropdown_unfold);
			
			// 收起菜单时，执行listener
			if(popupWindowListener != null) {
				popupWindowListener.onPopupDismiss();
			}
		}
	};

	/**
	 * Attached to the popup's content view; it acts on the back key only while the popup is
	 * showing, and returning true consumes the key.
	 */
	private View.OnKeyListener categoryKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK
			&& categoryPopup.isShowing()) {
				categoryPopup.dismiss();
				return true;
			}
			return false;
		}
	};
	private View.OnKeyListener orderByKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(keyCode == KeyEvent.KEYCODE_BACK
			&& orderByPopup.isShowing()) {
				orderByPopup.dismiss();
				return true;
			}
			return false;
		}
	};

	private ListView topCategoryList;
	private ListView secondaryCategoryList;
	HighlightSelectedAdapter secondaryCategoryAdapter;
	private HighlightSelectedAdapter topCategoryAdapter;
	
	private void initCategoryPopup() {
		View categoryPopupView = layoutInflater.inflate(R.layout.smg_popupwindow_category, null);
		categoryPopup = new PopupWindow(categoryPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		
		// 设置 PopupWindow 的窗体的大小
		DisplayMetrics display = SystemUtils.getDisplayMetrics(getActivity());
        // Three fifths of the screen height, with the multiplication done first so integer
        // division loses less: a 1920-pixel screen gives 5760 / 5 = 1152. This replaces the
        // MATCH_PARENT height passed to the constructor.
        categoryPopup.setHeight(3 * display.heightPixels / 5);

        // 设置 PopupWindow 的窗体的动画
        categoryPopup.setAnimationStyle(R.style.smg_popup_window_anim_scale_vertical);
        // 设置 PopupWindow 的窗体的背景
        categoryPopup.setBackgroundDrawable(
        	getActivity().getResources().getDrawable(R.color.gray));

        // 设置 PopupWindow 可获得焦点
        categoryPopup.setFocusable(true);
        // 设置 PopupWindow 点击外部可关闭
        categoryPopup.setOutsideTouchable(true);
        categoryPopup.update();
        
        // 关闭popupwindow，需要关闭顶部标题变色
        categoryPopup.setOnDismissListener(categoryDismissListener);
        // 按下回退键
        categoryPopupView.setOnKeyListener(categoryKeyListener);

        topCategoryList = (ListView) categoryPopupView.findViewById(R.id.top_category);
        topCategoryList.setOnItemClickListener(topCategoryClickListener);
    	
        topCategoryAdapter = new HighlightSelectedAdapter(getActivity(),
    		R.layout.smg_list_item_top_category,
    		R.id.text, R.id.icon);
        topCategoryAdapter.selectMode = SelectMode.SINGLE;
        topCategoryAdapter.selectedTextColor = getResources().getColor(R.color.smg_magenta);
        topCategoryAdapter.textColor = getResources().getColor(R.color.smg_list_item_font_gray);
        topCategoryAdapter.setSelectedBackgroundColor(getResources().getColor(R.color.smg_bg_gray));
        topCategoryAdapter.backgroundColor = getResources().getColor(R.color.white);

        // Row 0 is always the "all" entry, and the top categories follow in the iteration order of
        // the key set that CategoryHelper returns.
        topCategoryAdapter.add(new IconTextItem(
                getResources().getString(R.string.smg_category_all),
                R.drawable.smg_category_all_gray));

        // add category model
        for(String category : CategoryHelper.getInstance().getTopCategory().keySet()) {
        	// The icon is looked up by category name, and the item gets whatever the map holds for
        	// that name.
        	Integer drawableId = ResourceUtils.categoryGrayIcons.get(category);
        	topCategoryAdapter.add( new IconTextItem(category, drawableId) );
        }
        topCategoryList.setAdapter(topCategoryAdapter);
        // 直接选中“全部”
    	topCategoryAdapter.selectedPosition = 0;

        secondaryCategoryList = (ListView) categoryPopupView.findViewById(R.id.secondary_category);
        secondaryCategoryList.setOnItemClickListener(secondaryCategoryClickListener);
    	
        secondaryCategoryAdapter = new HighlightSelectedAdapter(getActivity(),
    		R.layout.smg_list_item_secondary_category,
    		R.id.text);
        secondaryCategoryAdapter.touchFeedback = true;
        secondaryCategoryAdapter.selectMode = SelectMode.SINGLE;
        secondaryCategoryAdapter.selectedTextColor = getResources().getColor(R.color.smg_magenta);
        secondaryCategoryAdapter.textColor = getResources().getColor(R.color.smg_list_item_font_gray);
        secondaryCategoryAdapter.setSelectedBackgroundColor(getResources().getColor(R.color.smg_secondary_category_selector_white));
        secondaryCategoryAdapter.backgroundColor = getResources().getColor(R.color.smg_bg_gray);
        
    	// Until a top category is picked, the second list holds only this "all" row, which is
    	// marked selected below.
    	secondaryCategoryAdapter.add( new IconTextItem(
    		getResources().getString(R.string.smg_category_all) ) );
    	
        secondaryCategoryList.setAdapter(secondaryCategoryAdapter);
    	// 直接选中“全部”
        secondaryCategoryAdapter.selectedPosition = 0;
	}
	
	private void initOrderByPopup() {
		View orderByPopupView = layoutInflater.inflate(R.layout.smg_popupwindow_order_by, null);
		
		orderByPopup = new PopupWindow(orderByPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT, true);

        orderByPopup.setAnimationStyle(R.style.smg_popup_window_anim_scale_vertical);
        // 设置 PopupWindow 的窗体的背景
        orderByPopup.setBackgroundDrawable(
        	getActivity().getResources().getDrawable(R.color.gray));

        // 设置 PopupWindow 可获得焦点
        orderByPopup.setFocusable(true);
        // Lets a touch outside the popup close it, which also runs the dismiss listener.
        orderByPopup.setOutsideTouchable(true);
        orderByPopup.update();
        
        orderByPopup.setOnDismissListener(orderByDismissListener);
        orderByPopupView.setOnKeyListener(orderByKeyListener);
        
        orderByList = (ListView) orderByPopupView.findViewById(R.id.order_by_list);
        orderByList.setOnItemClickListener(orderByClickListener);

        orderByAdapter = new HighlightSelectedAdapter(getActivity(),
    		R.layout.smg_list_item_order_by,
    		R.id.text);
        orderByAdapter.touchFeedback = true;
        orderByAdapter.selectMode = SelectMode.SINGLE;
        orderByAdapter.selectedTextColor = getResources().getColor(R.color.smg_magenta);
        orderByAdapter.textColor = getResources().getColor(R.color.smg_list_item_font_gray);
        orderByAdapter.setSelectedBackgroundColor(getResources().getColor(R.color.smg_bg_gray));
        orderByAdapter.backgroundColor = getResources().getColor(R.color.white);

        // One row per orderByDetailValues key, so row order follows that map's key order; the
        // click handler maps a row's title back to its value.
        for(String key: ResourceUtils.orderByDetailValues.keySet()) {
    		orderByAdapter.add( new IconTextItem( key ) );
        }
        orderByList.setAdapter(orderByAdapter);
    	// 直接选中第一项
        orderByAdapter.selectedPosition = 0;
	}
	
	private ListView orderByList;
	private HighlightSelectedAdapter orderByAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ButterKnife binds the header fields here, before onActivityCreated builds the popups
		// whose listeners use them.
		View root = inflater.inflate(R.layout.smg_fragment_product_list_header, null);
		ButterKnife.inject(this, root);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	private OnItemClickListener topCategoryClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the top row that is already selected does nothing, so the second list is not
			// reloaded.
			if(topCategoryAdapter.selectedPosition != position) {
				topCategoryAdapter.selectedPosition = position;
				topCategoryAdapter.notifyDataSetChanged();
            
				// 清除二级分类的选中状态
				if(secondaryCategoryAdapter.selectMode == SelectMode.SINGLE) {
					secondaryCategoryAdapter.selectedPosition = -1;
				} else {
					secondaryCategoryAdapter.selectedStates.clear();
				}
				secondaryCategoryAdapter.notifyDataSetChanged();
				
                // Row 0's "all" title makes loadSecondaryCategory reset the second list to a
                // single "all" row without sending a request.
                String category = topCategoryAdapter.getItem(position).title;
                loadSecondaryCategory(category);
			}
		}
	};
	private OnItemClickListener secondaryCategoryClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?>parent, View v, int position, long id) {
			// Tapping the child that is already selected only closes the popup, with no change to
			// the query and no refresh.
			if(secondaryCategoryAdapter.selectedPosition == position) {
				categoryPopup.dismiss();
				return;
			}
			
			String category = secondaryCategoryAdapter.getItem(position).title;
			secondaryCategoryAdapter.selectedPosition = position;
			secondaryCategoryAdapter.notifyDataSetChanged();
        
			categoryText.setText(category);

			// The id comes from CategoryHelper's name-to-id map, which loadSecondaryCategory fills
			// with each child's name and with the parent's "all" label.
			long categoryId = CategoryHelper.getInstance().getCategoryId(category);
			Logger.info("ProductListHeaderFragment", "onItemClick, category: [%d]%s", categoryId, category);

			ProductListBaseActivity pla = (ProductListBaseActivity) getActivity();
			// Zero removes the category filter, a positive id sets it, and a negative id leaves
			// queryParams unchanged; the refresh below runs in every case.
			if( categoryId == 0 ) {
				pla.queryParams.remove("category_id");
			} else if( categoryId > 0 ) {
				pla.queryParams.put("category_id", categoryId);
			}
			
			// Asks the activity to reload with the updated params before the popup is closed.
			pla.setRefreshing(true);
			
			categoryPopup.dismiss();
		}
	};
    private OnItemClickListener orderByClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the current sort row only closes the popup, with no query change and no
			// refresh.
			if(orderByAdapter.selectedPosition == position) {
				orderByPopup.dismiss();
				return;
			}
			
			String orderByCategory = orderByAdapter.getItem(position).title;
			orderByAdapter.selectedPosition = position;
			orderByAdapter.notifyDataSetChanged();

			orderByText.setText(orderByCategory);
			
			// A null value, from a missing key or a key mapped to null, leads to the
			// recommendation branch below.
			String orderByDetail = ResourceUtils.orderByDetailValues.get(orderByCategory);
			Logger.info("ProductListHeaderFragment", "onItemClick, orderBy: [%s]%s", orderByDetail, orderByCategory);

			ProductListBaseActivity pla = (ProductListBaseActivity) getActivity();
			if(orderByDetail != null) {
				// 按普通方式排序
				pla.queryParams.remove("rec_mode");
				// Normal sorting removes both recommendation keys so that they are not sent
				// together with order_by.
				pla.queryParams.remove("buid");
				pla.queryParams.put("order_by", orderByDetail);
			} else {
				// 智能排序
				pla.queryParams.remove("order_by");
				// Recommendation sorting swaps order_by for rec_mode=top. buid=-1 is added only
				// when checkLoginAndRedirect(false) returns false; otherwise buid keeps any value
				// it already had.
				pla.queryParams.put("rec_mode", "top");

				// 检查登录
				if( pla.checkLoginAndRedirect(false) ) {
				} else {
					// buid=-1 取全局top
					pla.queryParams.put("buid", -1);
				}
			}

			pla.setRefreshing(true);
			
			orderByPopup.dismiss();
		}
	};

	/**
	 * Counts the child requests sent; only the answer for the category picked last is listed.
	 */
	private int secondaryLoadCount = 0;

	void loadSecondaryCategory(final String category) {
		if(category == null) {
			Logger.warn("ProductListHeaderFragment", "loadSecondaryCategory, topCategory null");
			return;
		}
		// The counter rises before the "all" shortcut, so a request still in flight for an earlier
		// parent is also dropped after the user switches back to "all". For example, pick A (load
		// 1) and then B (load 2): A's answer arrives with 1 ≠ 2 and is ignored.
		final int load = ++secondaryLoadCount;
		
		// The "all" case needs no request; the second list is reset to a single "all" row.
		if(category.equals(getString(R.string.smg_category_all))) {
			secondaryCategoryAdapter.clear();
			secondaryCategoryAdapter.add(new IconTextItem(getString(R.string.smg_category_all)));
			secondaryCategoryAdapter.notifyDataSetChanged();
	        return;
		}
			
		long parentId = CategoryHelper.getInstance().getCategoryId(category);
		
		// The label is formatted from the prefix resource with the parent's name and is registered
		// below under the parent's id, so picking it filters by the whole parent category.
		final String topCategoryAll = getString(R.string.smg_category_all_prefix, category);
		// The list is emptied before the request, so until the answer arrives, or if it fails, it
		// holds only this label.
		secondaryCategoryAdapter.clear();
		secondaryCategoryAdapter.add(new IconTextItem(topCategoryAll));
		CategoryHelper.getInstance().setCategoryId(topCategoryAll, parentId);
		
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("parent_id", parentId);
    	where.put("per_page", 256);
		where.put("only", Arrays.asList(SmgSdkHelper.categoryFields));	

		// Asks for up to 256 children of parentId in one page, limited to the fields in
		// categoryFields; no further pages are fetched.
		Category.where(where, 
			new CollectionResponseCallback(getActivity()) {
				@Override
				public void success(Object data, Response response) {
					CategoryCollection smgCategory = (CategoryCollection) data;

					// The list now shows another category when a later pick has been made.
					if( smgCategory == null 
							|| smgCategory.categories == null || load != secondaryLoadCount) {
						// A null collection or a null category list also ends here, which leaves
						// only the parent label in the list.
						return;
					}
					Logger.info("ProductListHeaderFragment", "loadSecondaryCategory success, %d/%d ", smgCategory.count, smgCategory.total);

					// Appends each child after the label and maps its name to its id, so the click
					// handler can turn the picked title back into an id.
					for(Category smgCategoryItem : smgCategory.categories) {
			            secondaryCategoryAdapter.add(new IconTextItem(smgCategoryItem.name));
			            CategoryHelper.getInstance().setCategoryId(smgCategoryItem.name, smgCategoryItem.id);
					}

					secondaryCategoryAdapter.notifyDataSetChanged();
				}

				@Override
				public void failure(RetrofitError error) {
					// A failure is only logged, and the list keeps just the parent label.
					Logger.info("ProductListHeaderFragment", "loadSecondaryCategory failure: " + error);
				}
			});
	}
	
	/**
	 * 点击菜单时，顶部子标题变色
	 */
	void onPopupCategory(View v) {
        categoryText.setTextColor(getResources().getColor(R.color.smg_magenta));
        categoryImageButton.setImageResource(R.drawable.smg_dropdown_fold);
        
        // The header stays highlighted while the popup is open, until categoryDismissListener
        // restores the black text and the unfold arrow.
        categoryPopup.showAsDropDown(dropDownAnchor);

		// 打开菜单时，执行listener
		if(popupWindowListener != null) {
			popupWindowListener.onPopupShow();
		}
	}
	
	void onPopupOrderBy(View v) {
		orderByText.setTextColor(getResources().getColor(R.color.smg_magenta));
		orderByImageButton.setImageResource(R.drawable.smg_dropdown_fold);
        
		// Uses the same anchor as the category popup, and orderByDismissListener restores the
		// header when the popup closes.
		orderByPopup.showAsDropDown(dropDownAnchor);

		// 打开菜单时，执行listener
		if(popupWindowListener != null) {
			popupWindowListener.onPopupShow();
		}
	}
	
	/*
	 * 菜单打开与收起时的回调
	 */
	public interface PopupWindowListener {
		/**
		 * Called after either popup has been shown.
		 */
		void onPopupShow();
		
		/**
		 * Called from both dismiss listeners, so it fires on every close, including back key,
		 * outside touch and item picks.
		 */
		void onPopupDismiss();
	}

}
