/*
 * Displays the PermissionPolicy rows built by PermissionUtils inside the permission dialog's
 * RecyclerView, showing each row's title, description and icon. PolicyHolder looks up the row's
 * views once, and onBindViewHolder fills them by position.
 */
package com.zalterix.sdk.xuanke.permission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalterix.sdk.xuanke.R;

import java.util.List;

public class PolicyAdapter extends RecyclerView.Adapter<PolicyAdapter.PolicyHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<PermissionPolicy> list;

    public PolicyAdapter(Context context, List<PermissionPolicy> list) {
        this.context = context;
        // The caller's list is stored by reference, not copied.
        this.list = list;
        this.layoutInflater = LayoutInflater.from(this.context);
    }

    @Override
    public PolicyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=layoutInflater.inflate(R.layout.activity_item_policy_xk_yxtsdk,parent,false);
        PolicyHolder policyHolder=new PolicyHolder(view);
        return policyHolder;
    }

    @Override
    public void onBindViewHolder(PolicyHolder h, int position) {
        h.tv_title.setText(list.get(position).getTitle());
        h.tv_des.setText(list.get(position).getDes());
        h.iv_icon.setImageResource(list.get(position).getIcon());
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so every row uses the same view type and layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return list==null?0:list.size();
    }
    public static class PolicyHolder extends  RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_des;
        ImageView iv_icon;
        /**
         * Finds the views once per inflated row so that rebinding on scroll needs no further
         * lookups.
         */
        PolicyHolder(View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_des=itemView.findViewById(R.id.tv_des);
            iv_icon=itemView.findViewById(R.id.iv_icon);
        }
    }
}
