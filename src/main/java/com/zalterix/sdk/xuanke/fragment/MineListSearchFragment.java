/*
 * Lists saved drafts from RealmUtils. The whole adapter is rebuilt on every onResume and after
 * every deletion, so the screen follows the database. mDrafts and the adapter rows are built in
 * the same order, which lets the click handlers map a list position straight to a draft. A tap
 * opens VoiceBroadcastActivity with the draft's workId; a long press deletes immediately.
 */
package com.zalterix.sdk.xuanke.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.activity.VoiceBroadcastActivity;
import com.zalterix.sdk.xuanke.bean.LocalWorkBean;
import com.zalterix.sdk.xuanke.bean.VoiceBroadcastBean;
import com.zalterix.sdk.xuanke.utils.RealmUtils;
import com.zalterix.sdk.xuanke.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的：当前用户的草稿，新的在前。点一下打开编辑，长按删除
 */
public class MineListSearchFragment extends Fragment {

    private ListView mListView;
    /**
     * Index-aligned with the adapter rows and replaced wholesale by refresh. A position is only
     * meaningful against the latest refresh.
     */
    private List<LocalWorkBean> mDrafts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_list_xk_yxtsdk, container, false);
        mListView = view.findViewById(R.id.mine_draft_list);
        // ListView shows this view automatically whenever the adapter has zero rows.
        mListView.setEmptyView(view.findViewById(R.id.mine_draft_empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(getActivity(), VoiceBroadcastActivity.class);
                // The position indexes mDrafts directly. This works because the list has no header
                // views that would shift positions.
                intent.putExtra("workId", mDrafts.get(position).getWorkId());
                startActivity(intent);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Deletes by workId, then re-queries so that both mDrafts and the visible rows
                // drop the entry. Returning true consumes the long press, so no item click follows
                // it.
                RealmUtils.getInstance().deleteLocalWork(mDrafts.get(position).getWorkId());
                refresh();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up drafts that were saved or changed in the editor before
        // returning to this screen.
        refresh();
    }

    private void refresh() {
        mDrafts = RealmUtils.getInstance().queryAllLocalWork();
        List<Map<String, String>> rows = new ArrayList<>();
        for (LocalWorkBean draft : mDrafts) {
            Map<String, String> row = new HashMap<>();
            row.put("title", summary(draft.getJson()));
            row.put("time", Utils.formatDate(new Date(draft.getTime()), "yyyy-MM-dd HH:mm"));
            rows.add(row);
        }
        // simple_list_item_2 puts the title on the upper text line and the time on the lower one.
        mListView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "time"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }

    /**
     * 草稿里的第一段文字，没有文字时显示行数
     */
    private String summary(String json) {
        // The anonymous TypeToken keeps the generic element type, so Gson builds
        // VoiceBroadcastBean rows instead of maps.
        List<VoiceBroadcastBean> beans = new Gson().fromJson(json, new TypeToken<List<VoiceBroadcastBean>>() {
        }.getType());
        // Returns the first row with non-empty content, in list order. For example, the rows
        // [image, text "Hi", title "T"] yield "Hi".
        for (VoiceBroadcastBean bean : beans) {
            if (!TextUtils.isEmpty(bean.getContent())) {
                return bean.getContent();
            }
        }
        // Reached only when every row's content is empty. For example, three image rows give the
        // editor_draft_rows string formatted with 3.
        return getString(R.string.editor_draft_rows, beans.size());
    }
}
