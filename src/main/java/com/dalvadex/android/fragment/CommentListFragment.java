/*
 * Shows the comments of one product or shop in a pull-to-refresh list, fetched twenty per page.
 * newInstance stores the target type as its ordinal, along with the id. onActivityCreated finds
 * the title and list views through the host activity, hands mComments to the adapter, and calls
 * refresh. Pulling down starts again from page 1, and pulling up asks for the next page while
 * fewer comments are shown than the server's total. Each request takes a number from mLoadCount,
 * and loadedPage and failedLoad ignore any answer that is not for the latest request.
 */
package com.dalvadex.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlabex.smg.collection.CommentCollection;
import com.evlabex.smg.model.Comment;
import com.evlabex.smg.model.Product;
import com.evlabex.smg.model.Shop;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.dalvadex.android.R;
import com.dalvadex.android.adapter.CommentAdapter;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentListFragment extends SherlockFragment {
	private SmgSdkHelper.CommentTargetType mType;
	private long mTargetId = -1;
	private CommentAdapter mAdapter;
	private PullToRefreshListView mCommentList;
	public static CommentListFragment newInstance(SmgSdkHelper.CommentTargetType type, long id) {
		CommentListFragment f = new CommentListFragment();
		Bundle args = new Bundle();
		args.putInt("target_type", type.ordinal());
		args.putLong("target_id", id);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// This reverses newInstance's ordinal encoding, so the stored int must be a valid
			// index into CommentTargetType.values().
			mType = SmgSdkHelper.CommentTargetType.values()[getArguments().getInt("target_type")];
			mTargetId = getArguments().getLong("target_id");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These views are found through the activity, so they must already be in its view
		// hierarchy at this point.
		mCommentsTitle = (TextView)getActivity().findViewById(R.id.comments_title);
		mAdapter = new CommentAdapter(getActivity().getApplicationContext(), R.layout.smg_list_item_comment, mComments);
		SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(mAdapter);
		mCommentList = (PullToRefreshListView)getActivity().findViewById(R.id.comment_list);
		// BOTH turns on pull-down to refresh and pull-up to load more.
		mCommentList.setMode(PullToRefreshBase.Mode.BOTH);
	    mCommentList.setOnRefreshListener(mRefreshListener);
	    // The animation adapter needs the inner ListView to animate rows as they appear.
	    animationAdapter.setAbsListView(mCommentList.getRefreshableView());
	    mCommentList.setAdapter(animationAdapter);
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.smg_fragment_comment_list, null);
	}
	
	private List<Comment> mComments = new ArrayList<Comment>();
	/**
	 * This is the server's total for the target; pull-up compares it with the adapter's count to
	 * decide whether more pages exist.
	 */
	private long mTotalCount = 0;
	private int mCurPage = 1;
	/**
	 * Counts the loads sent. Only the answer to the latest is shown, so a page still on its way when
	 * the list is refreshed is dropped, as is any answer once the fragment has left its activity.
	 */
	private int mLoadCount = 0;
	private TextView mCommentsTitle;
	private Handler mHandler = new Handler();
	
	/**
	 * This resets to page 1 and empties the list before loading. Because the new load takes a new
	 * number, a page still in flight from before is dropped when it arrives.
	 */
	public final void refresh() {
		mCurPage = 1;
		mComments.clear();
        mAdapter.clear();
        loadComments();
	}
	
    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshListener =
			new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.info("CommentListFragment", "onPullDownToRefresh");
            refresh();
        }
        @Override
        public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.info("CommentListFragment", "onPullUpToRefresh");
            // Example: with a total of 45 and 40 comments shown after pages 1 and 2, page 3 is
            // requested; once all 45 are shown, the pull just ends.
            if (mAdapter.getCount() < mTotalCount) {
            	mCurPage++;
            	loadComments();
            } else {
            	// onRefreshComplete is posted to the handler rather than called directly, so it
            	// runs after this pull callback has returned.
            	mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mCommentList.onRefreshComplete();
					}
				});
            }
        }
    };

    /**
     * For the latest load while attached: appends the page and shows the server's count.
     */
    private void loadedPage(int load, CommentCollection result) {
    	if (!isAdded() || load != mLoadCount) {
    		return;
    	}
    	// The refresh indicator ends even when the result is null.
    	mCommentList.onRefreshComplete();
    	if (result == null) {
    		return;
    	}
    	Logger.info("CommentListFragment", "handleLoadResult[%s], %d/%d, curPage(%d) ", mType, result.count, result.total, result.page);
    	// The total is taken from every answer, so the title follows the server's current count.
    	mTotalCount = result.total;
    	if (result.count > 0) {
    		mComments.addAll(result.comments);
    		Logger.info("CommentListFragment", "handleLoadResult, mAdapter count=%d", mAdapter.getCount());
    		mAdapter.notifyDataSetChanged();
    	}
    	// The title shows the server's total, not the number of comments loaded.
    	mCommentsTitle.setText(getString(R.string.smg_comment_section_title, mTotalCount));
    }

    /**
     * For the latest load while attached: the failed page is asked for again on the next pull.
     */
    private void failedLoad(int load) {
    	if (!isAdded() || load != mLoadCount) {
    		return;
    	}
    	// mCurPage never drops below 1, so a failed first page leaves it at 1.
    	if (mCurPage > 1) {
    		mCurPage--;
    	}
    	mCommentList.onRefreshComplete();
    }

    private void loadComments() {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("per_page", 20);
    	params.put("page", mCurPage);
    	// The number is fixed before the request is sent, and each callback passes it back so that
    	// answers to older requests can be told apart.
    	final int load = ++mLoadCount;
    	if (mType == SmgSdkHelper.CommentTargetType.PRODUCT) {
    		Product.comments(mTargetId, params, new Callback() {
				
				@Override
				public void success(Object o, Response response) {
					loadedPage(load, (CommentCollection) o);
				}
				
				@Override
				public void failure(RetrofitError error) {
					// The list and title keep what they had; the failed page is asked for again on
					// the next pull.
					Logger.info("CommentListFragment", "loadProductComments, failure: " + error);
					failedLoad(load);
				}
			});
    	} else if (mType == SmgSdkHelper.CommentTargetType.SHOP) {
    		Shop.comments(mTargetId, params, new Callback() {
				
				@Override
				public void success(Object o, Response response) {
					loadedPage(load, (CommentCollection) o);
				}
				
				@Override
				public void failure(RetrofitError error) {
					Logger.info("CommentListFragment", "loadShopComments, failure: " + error);
					failedLoad(load);
				}
			});
    	} else {
    		// For any other type no request is sent and only the error is logged.
    		Logger.error("CommentListFragment", "loadComments, invalid type: " + mType);
    	}
    }
}
