/*
 * Full-screen pager showing three copies of one fixed drawable, closed by a single tap. initView
 * looks up the header and the pager, and onCreate then builds the pages in initPager; the data and
 * request hooks are empty.
 */
package com.lanrorex.enong.picking;

import android.os.Bundle;
import android.widget.ImageView;

import com.lanrorex.enong.R;
import com.lanrorex.enong.activity.BaseActivity;
import com.lanrorex.enong.adapter.PicPagerAdapter;
import com.lanrorex.enong.widget.BackHeaderView;
import com.lanrorex.enong.widget.ChildViewPager;

import java.util.ArrayList;

public class PicDetile extends BaseActivity {
    private BackHeaderView back;
    private ChildViewPager pager;
    private ArrayList<ImageView>list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, because initPager uses pager, which initView must already
        // have set by then.
        initPager();
    }

    @Override
    public int setViewid() {
        return R.layout.activity_pic_detile;
    }

    @Override
    public void initView() {
        back = (BackHeaderView) getView(R.id.back_PicDetiles);
        pager= (ChildViewPager) getView(R.id.pager_Pic);
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {

    }

    @Override
    public void destroyResouce() {

    }
    public void initPager(){
        list = new ArrayList<ImageView>();
        // Each page needs its own ImageView instance, since an Android view can have only one
        // parent.
        for (int i=0;i<3;i++){
            ImageView img =new ImageView(getApplicationContext());
            img.setImageResource(R.drawable.car);
            list.add(img);
        }
        PicPagerAdapter adapter =new PicPagerAdapter();
        adapter.SetList(list, getApplicationContext());
        pager.setAdapter(adapter);
        // A single tap on the pager finishes the activity and returns to the previous screen.
        pager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                finish();
            }
        });
    }
}
