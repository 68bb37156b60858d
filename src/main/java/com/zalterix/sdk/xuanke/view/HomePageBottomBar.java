/*
 * Bottom navigation strip inflated from its own layout. It has two selectable text tabs and a
 * separate menu button that only notifies the listener. Selection lives only in the tab text
 * colors, with no stored current index, so tapping the selected tab again reports it again.
 */
package com.zalterix.sdk.xuanke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalterix.sdk.xuanke.R;

/**
 * 首页底部栏：0 首页，1 我的，中间为创作菜单按钮
 */
public class HomePageBottomBar extends LinearLayout {

    private final TextView[] tabs;
    private HomePageBottomBarListener listener;

    public HomePageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_home_page_bottom_bar_xk_yxtsdk, this, true);
        // Array order defines the indexes reported to the listener: home is 0 and mine is 1.
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local so each anonymous click listener captures its own index.
            final int index = i;
            tabs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIndexChecked(index);
                }
            });
        }
        findViewById(R.id.tab_menu).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setOnMenuClickedListener();
                }
            }
        });
    }

    public void setHomePageBottomBarListener(HomePageBottomBarListener listener) {
        this.listener = listener;
    }

    /**
     * 选中一个标签并通知监听器
     */
    public void setIndexChecked(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // An index outside 0..1 greys out both tabs but is still passed to the listener.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.skin_main_color : R.color.xk_tab_normal));
        }
        // The listener is optional. Calling this before one is set only recolors the tabs.
        if (listener != null) {
            listener.setOnCheckedChangeListener(index);
        }
    }

    public interface HomePageBottomBarListener {
        void setOnCheckedChangeListener(int res);

        void setOnMenuClickedListener();
    }
}
