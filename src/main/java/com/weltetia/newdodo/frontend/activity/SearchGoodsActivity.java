/*
 * Search entry screen. It shows past search terms from HistoryProvider and starts a search from
 * the keyboard's search action or the search icon. An empty field only shows a toast. Otherwise
 * the term is stored, the history list is refreshed, and SearchListActivity opens with the term as
 * "key". The inner HistoryAdapter reads the activity's mDatas field at bind time, so reassigning
 * that field and calling notifyDataSetChanged is enough to change what the list shows. Tapping a
 * history row copies that term into the search field.
 */
package com.weltetia.newdodo.frontend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.adapter.decoration.DividerItemDecoration;
import com.weltetia.newdodo.frontend.utils.HistoryProvider;
import com.weltetia.newdodo.frontend.utils.ToastUtils;
import com.weltetia.newdodo.frontend.widget.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SearchGoodsActivity extends BaseActivity {
    @ViewInject(R.id.history_recycler_view)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.back)
    ImageView backImageView;
    @ViewInject(R.id.et_search)
    ClearEditText clearEditText;
    @ViewInject(R.id.iv_search)
    ImageView searchImageView;

    /**
     * The list the adapter reads directly. Replacing this reference changes the rows shown after
     * the next notify.
     */
    List<String> mDatas;
    private HistoryAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_layout);

        ViewUtils.inject(this);

        initView();
    }

    private void initView() {

        // Only IME_ACTION_SEARCH is consumed. Other actions return false and keep their default
        // handling.
        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search();
                    handled = true;
                }
                return handled;
            }
        });


        mDatas = new ArrayList<>();
        // The empty list created above is replaced at once. If getAll returns null, no adapter is
        // created and the RecyclerView stays empty until a search rebuilds it.
        mDatas = HistoryProvider.getInstance().getAll();

        if(mDatas != null) {

            adapter = new HistoryAdapter();
            // Fills the field with the tapped term and moves the cursor to its end, so the user
            // can edit it or search again.
            adapter.setmOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemBtnClick(View v, int pos) {

                    clearEditText.setText(mDatas.get(pos));
                    clearEditText.setSelection(clearEditText.getText().length());

                }
            });
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        }

    }

    /**
     * Swaps in an empty list, redraws, then clears the stored history. Does nothing when no
     * adapter was ever created.
     */
    @OnClick(R.id.tv_clear)
    public void clearHistory(View v)
    {
        if(adapter != null) {
            mDatas = new ArrayList<>();
            adapter.notifyDataSetChanged();
            HistoryProvider.getInstance().clear();
        }
    }

    @OnClick(R.id.back)
    public void back(View v) {

        finish();

    }


    @OnClick(R.id.iv_search)
    public void searchGoods(View v) {

        search();


    }

    private void search() {

        // Checks the trimmed-free text exactly as typed. Only a zero-length field is rejected.
        if (TextUtils.isEmpty(clearEditText.getText().toString())) {
            ToastUtils.show(this, "请输入搜索内容");
        } else {
            // The term is stored before getAll is read back, so the new term already appears in
            // the refreshed list.
            HistoryProvider.getInstance().put(clearEditText.getText().toString());

            if(adapter !=null) {
                mDatas = HistoryProvider.getInstance().getAll();
                adapter.notifyDataSetChanged();
            }
            else
            {
                // No adapter exists only when the history was null at start. Rerunning initView
                // builds it now that a term is stored.
                initView();
            }

            Intent intent = new Intent(SearchGoodsActivity.this, SearchListActivity.class);
            // SearchListActivity reads this "key" extra as its query.
            intent.putExtra("key", clearEditText.getText().toString());
            startActivity(intent);
        }


    }

    /**
     * Gives the clicked row view and its position in the list.
     */
    public interface OnItemClickListener {
        void onItemBtnClick(View v, int pos);
    }

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

        OnItemClickListener mOnItemClickListener;

        public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(SearchGoodsActivity.this).inflate(R.layout.adapter_history_layout, parent, false);

            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.tv.setText(mDatas.get(position));

        }

        @Override
        public int getItemCount() {
            // Returns 0 while mDatas is null, so the RecyclerView can be bound before any history
            // exists.
            return mDatas == null ? 0 : mDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView tv;

            public MyViewHolder(View itemView) {
                super(itemView);

                //View的点击事件，使其实现监听
                itemView.setOnClickListener(this);
                tv = (TextView) itemView.findViewById(R.id.id_num);
            }



            @Override
            public void onClick(View v) {

                if (mOnItemClickListener != null) {
                    // getLayoutPosition is the row's current place, which indexes mDatas in the
                    // click handler.
                    mOnItemClickListener.onItemBtnClick(v, getLayoutPosition());
                }

            }
        }

        /**
         * Empties mDatas in place from the front, sending notifyItemRemoved(0) for each item, so
         * each removal is animated.
         */
        public void clear() {
            if (mDatas != null && mDatas.size() > 0) {
                while (mDatas.size() > 0) {
                    mDatas.remove(0);
                    notifyItemRemoved(0);
                }
            }
        }

        /**
         * Replaces the contents item by item. For example, with 3 old and 2 new entries, it sends
         * three removals at 0, then insertions at 0 and 1.
         */
        public void refreshData(List<String> datas) {
            clear();
            if (datas != null && datas.size() > 0) {
                int count = datas.size();
                for (int i = 0; i < count; i++) {
                    mDatas.add(datas.get(i));
                    notifyItemInserted(i);
                }
            }
        }
    }
}
