/*
 * Lets the user pick a mall in the current city, either from a recommended list or from keyword
 * search results, with further pages loaded by pulling up at the end of the list. The adapter
 * always starts with a synthetic no-limit row whose id is -1. resetAndReload clears the adapter,
 * adds that row back and loads page 1; the search button and every text change call it. loadMalls
 * builds each query from the shared keyword, currentPage and location. requestCount ties each
 * answer to its request, and totalCount decides whether another page exists. Picking a row stores
 * the choice in the app object and in preferences, then finishes.
 */
package com.dalvadex.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.MallCollection;
import com.evlabex.smg.model.Mall;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;
import com.dalvadex.android.R;
import com.dalvadex.android.adapter.SelectMallAdapter;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 *	搜索或选择商圈
 */
public class SelectMallActivity extends SmgBaseActivity {
    private static final String TAG = "SelectMallActivity";

	TextView searchTip;
	PullToRefreshListView mallList;

    private SelectMallAdapter mallAdapter;
    private ImageButton backButton;
    private EditText searchInput;
    private Button searchButton;

    /**
     * Synthetic first row that means no mall limit. Its id of -1 tells the item click handler to
     * clear the selection instead of fetching a mall.
     */
    private Mall unlimitedMall = new Mall();

    private Handler handler = new Handler();

    /**
     * Total number of malls reported by the last accepted answer, or -1 before any answer. It does
     * not count the synthetic row.
     */
    private long totalCount = -1;
    private long currentPage = 1;
    /**
     * Counts the requests sent; only the answer to the latest is shown, so an earlier keyword's or
     * page's late answer is dropped.
     */
    private int requestCount = 0;
    /**
     * A null or empty keyword selects recommendation mode, which is also the mode of the first
     * load.
     */
    private String keyword;
    /**
     * Set in loadMalls when a request is built, and read by showSearchResult to pick the header
     * text. Because only the latest request's answer is shown, the two stay in step.
     */
    private boolean isRecommend;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate");
		super.onCreate(savedInstanceState);

        setContentView(R.layout.smg_activity_select_mall);
        ButterKnife.inject(this);

        getSupportActionBar().setCustomView(R.layout.smg_titlebar_search);

        // init search bar and back button
        backButton = (ImageButton)getSupportActionBar().getCustomView().findViewById(R.id.back_img_btn);
        backButton.setOnClickListener(clickListener);
        searchInput = (EditText)findViewById(R.id.search_input);
        searchInput.setHint(R.string.smg_select_mall_search_hint);
        searchInput.addTextChangedListener(textWatcher);
        searchButton = (Button)getSupportActionBar().getCustomView().findViewById(R.id.search_btn);
        searchButton.setOnClickListener(clickListener);

        // init pull list view
        unlimitedMall.id = -1;
        unlimitedMall.name = getString(R.string.smg_select_mall_not_limited, getCityName());
        // A refresh starts only when the user pulls up at the end of the list, and it loads the
        // next page.
        mallList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mallList.setOnRefreshListener(refreshListener);
        mallList.setOnItemClickListener(itemClickListener);

        // init adapter
        mallAdapter = new SelectMallAdapter(this, R.layout.smg_list_item_select_mall);
        SwingLeftInAnimationAdapter swingLeftInAnimationAdapter = new SwingLeftInAnimationAdapter(mallAdapter);
        swingLeftInAnimationAdapter.setAbsListView(mallList.getRefreshableView());
        mallList.setAdapter(swingLeftInAnimationAdapter);

        // keyword is still null here, so the first load asks for recommended malls.
        resetAndReload();
    }

    @Override
    protected final boolean hasLoadingAnim() {
        return true;
    }

    @Override
    protected final View getLoadingAnchorView() {
        return getSupportActionBar().getCustomView();
    }

    /**
     * Starts over at page 1 with only the synthetic row in the adapter. The tip and the list stay
     * hidden until showSearchResult runs, so if page 1 fails they stay hidden.
     */
    private void resetAndReload() {
        currentPage = 1;
        searchTip.setVisibility(View.INVISIBLE);
        mallList.setVisibility(View.INVISIBLE);
        mallAdapter.clear();
        mallAdapter.add(unlimitedMall);
        loadMalls();
    }

    private void loadMalls() {
        Logger.log(TAG, "loadMalls, keyword %s, page %d", keyword, currentPage);

        Map<String, Object> where = new HashMap<String, Object>();
        where.put("city", getCityName());
        if (BMapHelper.getInstance().getLocation() != null) {
            where.put("latitude", BMapHelper.getInstance().getLocation().getLatitude());
            where.put("longitude", BMapHelper.getInstance().getLocation().getLongitude());
        }

        if (keyword != null && !keyword.isEmpty()) {
            where.put("keywords", keyword);
            isRecommend = false;
        } else {
            where.put("rec_mode", "top");
            isRecommend = true;
        }

        where.put("page", currentPage);
        where.put("onlined", true);
        where.put("only", Arrays.asList(SmgSdkHelper.mallFields));

        // Example: typing two letters sends requests 1 and 2. If the answer to request 1 arrives
        // after request 2 was sent, it sees requestCount 2 and is dropped.
        final int request = ++requestCount;
        Mall.where(where, new CollectionResponseCallback<MallCollection, Mall>(getApplicationContext()) {
            @Override
            public void success(MallCollection mallCollection, Response response) {
                if (isDestroyed() || request != requestCount) {
                    return;
                }
                if (mallCollection != null) {
                    // totalCount changes only for a non-null answer. A null answer leaves the list
                    // and its refresh state as they were, but still ends the loading animation.
                    totalCount = mallCollection.total;
                    showSearchResult(mallCollection);
                }

                finishLoadingAnim();
            }

            @Override
            public void failure(RetrofitError error) {
                if (isDestroyed() || request != requestCount) {
                    return;
                }
                Logger.log(TAG, "loadMalls failure: " + error);
                // The failed page is asked for again on the next pull.
                if (currentPage > 1) {
                    currentPage -= 1;
                }
                mallList.onRefreshComplete();
                finishLoadingAnim();
            }
        });
    }

    /**
     * Appends the page to the adapter instead of replacing its contents. Earlier pages and the
     * synthetic row stay until resetAndReload clears them.
     */
    private synchronized void showSearchResult(MallCollection mallCollection) {
        Logger.log(TAG, "updateSearchResult, %d/%d, curPage(%d) ",
                mallCollection.count, mallCollection.total, mallCollection.page);
        if (isRecommend) {
            searchTip.setText(R.string.smg_select_mall_recommend);
        } else {
            searchTip.setText(String.format(getString(R.string.smg_select_mall_search_results),getCityName()));
        }

        searchTip.setVisibility(View.VISIBLE);
        mallList.setVisibility(View.VISIBLE);

        if (mallCollection.malls != null && !mallCollection.malls.isEmpty()) {
            mallAdapter.addAll(mallCollection.malls);
        }
        mallAdapter.notifyDataSetChanged();
        mallList.onRefreshComplete();
    }

    /**
     * Pulling down never loads anything. The refresh is ended through handler.post, so it
     * completes after this callback returns.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.log(TAG, "onPullDownToRefresh");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mallList.onRefreshComplete();
                }
            });
        }

        @Override
        public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.log(TAG, "onPullUpToRefresh");
            // The adapter count includes the synthetic row, which the total does not. For example,
            // with total 11 and one page of 10 malls, the count is 11 and 10 malls are below 11, so
            // page 2 is requested.
            if (mallAdapter.getCount() - 1 < totalCount) {
                currentPage += 1;
                loadMalls();
            } else {
                // Every mall is already shown, so the pull ends without sending a request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mallList.onRefreshComplete();
                    }
                });
            }
        }
    };

    /**
     * Search runs only for non-empty input. The text watcher has already reloaded for the same
     * text, so a tap sends the same query again.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_img_btn:
                    onBackPressed();
                    break;
                case R.id.search_btn:
                    if (!searchInput.getText().toString().isEmpty()) {
                        keyword = searchInput.getText().toString();
                        resetAndReload();
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Relies on the adapter reporting each mall's id as the row id, so the synthetic row
            // arrives as -1.
            Logger.log(TAG, "onItemClick, id: %d", id);

            // The no-limit row clears the app's selection and removes the saved id.
            if (id == -1) {
                SmgApp smgApp = (SmgApp) getApplication();
                smgApp.setMall(null);

                // 保存设置
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.remove("selected_mall_id");
                editor.commit();

                finish();
            } else {
                // Fetches the full mall before storing it. On failure it only logs, and the screen
                // stays open for another choice.
                Mall.find(id, new Callback<Mall>() {
                    @Override
                    public void success(Mall mall, Response response) {
                        Logger.log(TAG, "find Mall<%d>, success", mall.id);

                        SmgApp smgApp = (SmgApp) getApplication();
                        smgApp.setMall(mall);

                        // Save
                        SharedPreferences.Editor editor = getPreferences().edit();
                        if (mall != null) {
                            editor.putLong("selected_mall_id", mall.id);
                        } else {
                            editor.remove("selected_mall_id");
                        }
                        // commit writes the preference synchronously, before the activity
                        // finishes.
                        editor.commit();

                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.log(TAG, "find Mall, failure: " + error);
                    }
                });
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Each text change, deletions included, starts a new page-1 load. Clearing the field
            // sets keyword to an empty string, which loadMalls treats as recommendation mode.
            if (!searchInput.getText().toString().isEmpty()) {
                Logger.log(TAG, "onTextChanged, " + charSequence);
                keyword = charSequence.toString();
            } else {
                keyword = "";
            }
            resetAndReload();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
