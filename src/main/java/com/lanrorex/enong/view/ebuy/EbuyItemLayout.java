/*
 * A vertical card showing a titled grid of items. The constructor inflates ebuy_item_layout,
 * applies a styled title background and wires the click handlers. setData supplies the title and a
 * numeric type, and getData fills the grid. A grid tap opens EbuyDetailActivity with the tapped
 * item's id, and the more button opens EbuyTpyeActivity with the stored title and type. Both
 * handlers read state that these setters store, so setData and getData must run before the user
 * can tap.
 */
package com.lanrorex.enong.view.ebuy;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalberel.enong.bean.BeanShouyeItem;
import com.lanrorex.enong.R;
import com.lanrorex.enong.adapter.EShopDataAdapter;
import com.lanrorex.enong.ebuy.EbuyDetailActivity;
import com.lanrorex.enong.ebuy.EbuyTpyeActivity;
import com.lanrorex.enong.widget.NoScrollGridView;

import java.util.ArrayList;

public class EbuyItemLayout extends LinearLayout implements
        AdapterView.OnItemClickListener {
    private Context mContext;
    private RelativeLayout _title;
    private ImageButton _more;
    private NoScrollGridView mGridView;

    private String title;
    private ArrayList<BeanShouyeItem> list;
    private EShopDataAdapter adapter;

    public EbuyItemLayout(Context context) {
        this(context, null);
    }

    public EbuyItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EbuyItemLayout(final Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout, which is why findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.ebuy_item_layout, this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        _more = (ImageButton) findViewById(R.id.ib_ebuy_more);
        _title = (RelativeLayout) findViewById(R.id.rl_ebuy_title);
        mGridView = (NoScrollGridView) findViewById(R.id.gv_ebuy_item);

        // Attribute index 0 of the ebuyView styleable picks the title background, defaulting to
        // huafei_title when the XML sets none; recycle returns the TypedArray to the framework and
        // must follow the last read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ebuyView, defStyle, 0);
        _title.setBackgroundResource(a.getResourceId(
                0, R.drawable.huafei_title));
        a.recycle();

        // A view keeps one item click listener, so the anonymous one set next replaces this one
        // and handles all grid taps.
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(mContext, EbuyDetailActivity.class);
                // position indexes list, which getData must have set to the same list the adapter
                // shows.
                String pid = list.get(position).getId();
                intent.putExtra("pid", pid);
                mContext.startActivity(intent);
            }
        });

        _more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the int stored by setData, boxed as an Integer; toString and parseInt
                // turn, say, 3 back into 3, and a click before setData would find no tag.
                int type = Integer.parseInt(v.getTag().toString());

                Intent intent = new Intent(mContext, EbuyTpyeActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("type", type);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * A null title is stored as an empty string so the intent extra is never null.
     */
    public void setData(int i, String title) {
        if (title == null) {
            title = "";
        }
        this.title = title;
        _more.setTag(i);
    }

    /**
     * Keeps the list for click lookups and attaches a new EShopDataAdapter built from it on every
     * call.
     */
    public void getData(ArrayList<BeanShouyeItem> list) {
        this.list = list;
        adapter = new EShopDataAdapter(list, mContext);
        mGridView.setAdapter(adapter);
    }

}
