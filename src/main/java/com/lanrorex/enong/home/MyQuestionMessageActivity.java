/*
 * Shows the user's submitted questions in a paged pull-to-refresh list and opens a detail screen
 * for the tapped one. requestData(boolean) posts the user id, token and page number. On success, a
 * fresh load replaces datas and a next-page load appends to it, then the adapter created in
 * initData redraws. A question with status "1" opens QuestionDetailActivity and any other opens
 * NewQuestionDetileActivity, each with the question id passed as "qid".
 */
package com.lanrorex.enong.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalberel.enong.bean.BeanMyQuestion;
import com.jalberel.enong.bean.UserInfo;
import com.jalberel.eong.question.NewQuestionDetileActivity;
import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.AbsAdapter;
import com.lanrorex.enong.app.BaseApplication;
import com.lanrorex.enong.utils.JsonUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * 我的咨询消息
 */
public class MyQuestionMessageActivity extends BaseActivity {
    private ArrayList<BeanMyQuestion> datas = new ArrayList<BeanMyQuestion>();
    private PullToRefreshListView listView = null;
    private InnerAdapter adapter = null;
    /**
     * Page number sent as "pageid"; pull-down resets it to 1, pull-up raises it, and a failed load
     * lowers it again.
     */
    private int curPage = 1;

    @Override
    public int setViewid() {
        return R.layout.activity_quesmessage_layout;
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) getView(R.id.flv_myqeustion_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // 项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row in position, so position - 1 is
                // the index into datas.
                if (datas.get(position - 1).status.equals("1")) {

                    Intent intent = new Intent(MyQuestionMessageActivity.this, QuestionDetailActivity.class);
                    intent.putExtra("qid", datas.get(position - 1).id);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(MyQuestionMessageActivity.this, NewQuestionDetileActivity.class);
                    intent.putExtra("qid", datas.get(position - 1).id);
                    startActivity(intent);
                }

            }
        });
        // 下拉刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Unlike a later page, the old rows stay on screen until the response arrives;
                // onSuccess clears them only when isFresh is true.
                curPage = 1;
                requestData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                curPage++;
                requestData(false);
            }
        });

    }

    @Override
    public void initData() {
        // The adapter is attached before the first request, so every onSuccess can simply notify
        // it.
        adapter = new InnerAdapter(datas, this);
        listView.setAdapter(adapter);
        // Spacing between rows, in pixels.
        listView.getRefreshableView().setDividerHeight(10);
        requestData(true);
    }

    /**
     * Left empty: loading always goes through requestData(boolean).
     */
    @Override
    public void requestData() {

    }
    @Override
    public void destroyResouce() {

    }
    public void requestData(final boolean isFresh) {
        UserInfo userInfo = BaseApplication.getApplication().getUserInfo();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userInfo.getUserid());
        params.addBodyParameter("token", userInfo.getToken());
        params.addBodyParameter("pageid", curPage + "");
        getRequstClient().doPOST("http://farm-app.example/api/crop/myquestion", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                dismissLoadDialog();
                listView.onRefreshComplete();
                try {
                    ArrayList<BeanMyQuestion> list = JsonUtil.getJsonNoSourceList(info.result, BeanMyQuestion.class);
                    // A fresh load (page 1) replaces the list, while a pull-up page is appended;
                    // for example, pages 1 and 2 of ten rows each give twenty rows.
                    if (isFresh) {
                        datas.clear();
                    }
                    datas.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Steps the page back so the next pull-up asks for the failed page again; page 1
                // is never lowered.
                if (curPage > 1) curPage--;
                dismissLoadDialog();
                listView.onRefreshComplete();
            }

            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

        });
    }

    private class InnerAdapter extends AbsAdapter<BeanMyQuestion> {

        public InnerAdapter(ArrayList<BeanMyQuestion> mList, Context mContext) {
            super(mList, mContext);
        }

        @Override
        protected int getViewId() {
            return R.layout.list_question_item;
        }

        @Override
        protected void setDate(View view, BeanMyQuestion t, AbsAdapter<BeanMyQuestion>.ViewHolder viewHolder, int position) {
            TextView tv_title = (TextView) viewHolder.findView(view, R.id.list_question_item_text);
            tv_title.setText(t.title);
            TextView time = (TextView) viewHolder.findView(view, R.id.tv_question_time);
            time.setText(t.ctime);
            TextView cid = (TextView) viewHolder.findView(view, R.id.list_question_item_status);
            // Status "1" shows the answered label with the view enabled; any other status shows
            // the unanswered label and disables the view.
            if (t.status.equals("1")) {
                cid.setText("已解答");
                cid.setEnabled(true);

            } else {
                cid.setText("未解答");
                cid.setEnabled(false);
            }

        }
    }
}
