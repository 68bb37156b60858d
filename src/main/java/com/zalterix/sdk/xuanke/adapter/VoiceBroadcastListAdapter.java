/*
 * Shows a mixed list of voice-broadcast items in a RecyclerView. Each bean's type selects one of
 * five row layouts: voice clip, image, text, title or Q&A. Binding reads the bean at each
 * position. Each voice row gets a new VoicePlayClickListener as its click handler, and that
 * handler's callback marks the bean read and hides the unread dot. Playback state is read from
 * static fields on VoicePlayClickListener (tagUrl, isPlaying), so a rebound row shows the running
 * animation. The adapter keeps the last handler it created so stopPlay can call stopPlayVoiceJust
 * on it. Image rows are sized by getImageWidthHeight within fixed height bounds and 60% of the
 * screen width, and report taps to the host's listener.
 */
package com.zalterix.sdk.xuanke.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalterix.sdk.xuanke.R;
import com.zalterix.sdk.xuanke.bean.VoiceBroadcastBean;
import com.zalterix.sdk.xuanke.utils.Utils;
import com.zalterix.sdk.xuanke.voicebroadcast.VoicePlayClickListener;

import java.util.ArrayList;
import java.util.List;

public class VoiceBroadcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnVbcItemClickLitener mOnItemClickLitener;
    private LayoutInflater inflater;
    public int currentPlayingPostion = -1;
    /**
     * Holds the click handler of the most recently bound voice row. Each voice bind replaces it,
     * and both stopPlay methods act only through it.
     */
    private VoicePlayClickListener listener;
    /**
     * Display width in pixels, read once in the constructor and used as the basis for voice bubble
     * widths.
     */
    private int screenWidth;
    private int mHeaderCount = 1;
    /**
     * Starts empty so getItemCount returns 0 when the constructor exits early. Otherwise the
     * constructor replaces it with the caller's list itself, not a copy.
     */
    private List<VoiceBroadcastBean> mVoiceBroadcastDatas = new ArrayList<>();

    public VoiceBroadcastListAdapter(Context mContext, List<VoiceBroadcastBean> mVoiceBroadcastDatas) {


        // Returns early only when both arguments are null, leaving the inflater unset and the list
        // empty. With just one of them null, the assignments below still run.
        if (mContext == null && mVoiceBroadcastDatas == null) {
            return;
        }
        this.mContext = mContext;
        this.mVoiceBroadcastDatas = mVoiceBroadcastDatas;
        inflater = LayoutInflater.from(mContext);
        setBubleLength(mContext);
    }

    /**
     * Reads the display's pixel width into screenWidth. On a 1080-pixel-wide screen, mMaxWidth and
     * mMinWidth come out as 648 and 216.
     */
    private void setBubleLength(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        mMaxWidth = (int) (metric.widthPixels * 0.6f);
        mMinWidth = (int) (metric.widthPixels * 0.2f);
    }

    /**
     * Callbacks the host registers with setOnVbcItemClickLitener. Within this adapter only
     * ImageClick is invoked, from image rows.
     */
    public interface OnVbcItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onPlayVoice(String url, int position, View spaceImg);

        void onDelClick(View view, View clickView, TextView txtRx, String fileUrl, int position);

        void ImageClick(ArrayList<String> urlList);
    }

    public void setOnVbcItemClickLitener(OnVbcItemClickLitener mListener) {
        mOnItemClickLitener = mListener;
    }

    /**
     * The view type comes straight from each bean's getType, which onCreateViewHolder maps as 1
     * voice, 2 image, 3 text, 4 title and 5 Q&A.
     */
    @Override
    public int getItemViewType(int position) {
        if (mVoiceBroadcastDatas.size() > 0) {
            return mVoiceBroadcastDatas.get(position).getType();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            return new VbcVoiceViewHolder(inflater.inflate(R.layout.voicebroad_voice_xk_yxtsdk, parent, false));
        } else if (viewType == 2) {
            return new VbcImagViewHolder(inflater.inflate(R.layout.voicebroad_img_xk_yxtsdk, parent, false));
        } else if (viewType == 3) {
            return new VbcContentViewHolder(inflater.inflate(R.layout.voicebroad_txt_xk_yxtsdk, parent, false));
        } else if (viewType == 4) {
            return new VbcTilteViewHolder(inflater.inflate(R.layout.voicebroad_title_xk_yxtsdk, parent, false));
        }  else if (viewType == 5) {
            return new VbcCommonQA(inflater.inflate(R.layout.voicebroad_qa_xk_yxtsdk, parent, false));
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Head image URL used by image, text and voice rows; title and Q&A rows ignore it.
        String headUrl = mVoiceBroadcastDatas.get(position).getHeadDirectory();


        if (holder instanceof VbcImagViewHolder) {
            final String urlDirection = mVoiceBroadcastDatas.get(position).getUrl();
            ImageView img_voice_broadcast = holder.itemView.findViewById(R.id.img_voicebroad);
            if (urlDirection != null) {
                // A width or height that is not positive leaves the ImageView's existing layout
                // size untouched.
                int width_height[] = getImageWidthHeight(urlDirection, position);
                if (width_height[0] > 0 && width_height[1] > 0) {
                    ViewGroup.LayoutParams lp = img_voice_broadcast.getLayoutParams();
                    lp.width = width_height[0];
                    lp.height = width_height[1];
                    img_voice_broadcast.setLayoutParams(lp);
                }
            }
            // Both the head and the content image load only when the head URL is present as well.
            if (urlDirection != null && headUrl != null) {
                Utils.loadImg2(headUrl, holder.itemView.findViewById(R.id.img_head), true);
                Utils.loadImg(urlDirection, img_voice_broadcast, false);
            }
            // The listener is called without a null check, so the host registers one with
            // setOnVbcItemClickLitener before an image can be tapped. It receives a one-item list
            // holding this row's URL.
            img_voice_broadcast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.add(urlDirection);
                    mOnItemClickLitener.ImageClick(urlList);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else if (holder instanceof VbcContentViewHolder) {

            String content = mVoiceBroadcastDatas.get(position).getContent();
            if (headUrl != null && content != null) {
                Utils.loadImg2(headUrl, holder.itemView.findViewById(R.id.img_head_txt), true);
                ((TextView) holder.itemView.findViewById(R.id.tv_chat)).setText(content);
            } else {
                // A recycled row must not keep the previous item's text.
                ((TextView) holder.itemView.findViewById(R.id.tv_chat)).setText(null);
            }
        } else if (holder instanceof VbcVoiceViewHolder) {
            final String fileUrl = mVoiceBroadcastDatas.get(position).getUrl();
            final boolean isRead = mVoiceBroadcastDatas.get(position).isRead();
            // The duration is truncated toward zero and followed by two apostrophes, so 12.7 shows
            // as 12''.
            String duration = new Float(mVoiceBroadcastDatas.get(position).getDuration()).intValue() + "''";
            // The duration string is built by concatenation and is never null, so the head URL
            // alone decides whether this row is filled.
            if (headUrl != null && duration != null) {
                Utils.loadImg2(headUrl, holder.itemView.findViewById(R.id.img_head_voice), true);
                // The unread dot reflects the bean's read flag, which startPlaying below sets.
                if (isRead) {
                    holder.itemView.findViewById(R.id.unread_point).setVisibility(View.GONE);
                } else {
                    holder.itemView.findViewById(R.id.unread_point).setVisibility(View.VISIBLE);
                }
                TextView duration_textView = holder.itemView.findViewById(R.id.duration);
                duration_textView.setText(duration);
                RelativeLayout relative_voice_item = holder.itemView.findViewById(R.id.relative_voice_item);
                //获取声音动画的控件
                ImageView imageView_voice = holder.itemView.findViewById(R.id.voice_broadcast_img_voice);
                // A new handler is built on every bind, carrying this row's position, URL,
                // animation view and the adapter. Its callback runs when playback starts for that
                // position.
                VoicePlayClickListener clickListener = new VoicePlayClickListener(mContext, 1, true, position, fileUrl, imageView_voice, VoiceBroadcastListAdapter.this, new VoicePlayClickListener.FinishPlay() {
                    @Override
                    public void startPlaying(int position) {
                        // A position above the list size returns here, and one equal to the size
                        // fails the next check and does nothing. Only a valid index marks the bean
                        // read, so the read state persists when the row is bound again.
                        if (position > mVoiceBroadcastDatas.size()) {
                            return;
                        }
                        if (position != mVoiceBroadcastDatas.size()) {
                            if (mVoiceBroadcastDatas.get(position) != null) {
                                mVoiceBroadcastDatas.get(position).setRead(true);
                                holder.itemView.findViewById(R.id.unread_point).setVisibility(View.GONE);
                            }
                            return;
                        }
                    }

                    @Override
                    public void finishPlaying(int position) {
                    }
                });
                // Kept so stopPlay can reach the handler of the last bound voice row.
                listener = clickListener;
                relative_voice_item.setOnClickListener(listener);
                // 播放动画
                if (VoicePlayClickListener.tagUrl != null &&
                        VoicePlayClickListener.tagUrl.equals(fileUrl) && VoicePlayClickListener.isPlaying) {
                    imageView_voice.setImageResource(R.drawable.play_anim_xk_yxtsdk);
                    AnimationDrawable voiceAnimation = (AnimationDrawable) imageView_voice.getDrawable();
                    voiceAnimation.start();
                } else {
                    imageView_voice.setImageResource(R.drawable.yxtsdk_xk_v_anim3);
                }
                ViewGroup.LayoutParams layoutParams = relative_voice_item.getLayoutParams();
                // A duration over 90 gives 80% of the screen width. Shorter ones get
                // duration/60*40+20 percent: 0 gives 20% and 60 gives 60%, about 216 and 648
                // pixels on a 1080-pixel screen.
                if (mVoiceBroadcastDatas.get(position).getDuration() > 90) {
                    int maxLength = (int) (screenWidth * 0.8);
                    layoutParams.width = maxLength;
                } else {
                    float textLength = mVoiceBroadcastDatas.get(position).getDuration() / 60 * 40 + 20;
                    int viewLength = (int) (textLength * 0.01 * screenWidth);
                    layoutParams.width = viewLength;
                }
            }
        } else if (holder instanceof VbcTilteViewHolder) {
            // Title and Q&A rows both take their text from the bean's content field.
            String title = mVoiceBroadcastDatas.get(position).getContent();
            if (title != null) {
                ((TextView) holder.itemView.findViewById(R.id.voice_broadcast_title)).setText(title);
            }
        } else  if (holder instanceof VbcCommonQA) {
            String content = mVoiceBroadcastDatas.get(position).getContent();
            if (content != null) {
                ((TextView) holder.itemView.findViewById(R.id.qa_body)).setText(content);
            }
        }
    }


    @Override
    public int getItemCount() {
        return mVoiceBroadcastDatas.size();
    }

    private int mMaxWidth;
    private int mMinWidth;

    /**
     * The five holder classes carry no fields. They only let onBindViewHolder tell row kinds apart
     * with instanceof, and views are looked up by id on each bind.
     */
    private class VbcVoiceViewHolder extends RecyclerView.ViewHolder {
        public VbcVoiceViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class VbcImagViewHolder extends RecyclerView.ViewHolder {
        public VbcImagViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class VbcContentViewHolder extends RecyclerView.ViewHolder {
        public VbcContentViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class VbcTilteViewHolder extends RecyclerView.ViewHolder {
        public VbcTilteViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class VbcCommonQA extends RecyclerView.ViewHolder {
        public VbcCommonQA(View itemView) {
            super(itemView);
        }
    }

    private String headImg = "";
    private String headTitle = "";

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    /**
     * Returns {width, height} in pixels. Paths containing "http" use the size stored on the bean
     * at position. Local files are measured by decoding bounds only, which fills outWidth and
     * outHeight without loading pixels and sets them to -1 if decoding fails. mContext must be an
     * Activity for the screen-metrics cast below.
     */
    public int[] getImageWidthHeight(String pathName, int position) {

        int srcHeight;
        int srcWidth;
        if (pathName.contains("http")) {
            srcHeight = mVoiceBroadcastDatas.get(position).getHight();
            srcWidth = mVoiceBroadcastDatas.get(position).getWidth();
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            {
                NBSBitmapFactoryInstrumentation.decodeFile(pathName, options);
            }
            srcHeight = options.outHeight;
            srcWidth = options.outWidth;

        }

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] result;
        //高  大于 最小高度  小于 最大高度  且宽小于屏幕的60% 直接返回源宽高
        if (srcHeight > MIN_HEIGHT && srcHeight < MAX_HEIGHT && srcWidth < dm.widthPixels * 0.6) {
            result = new int[]{srcWidth, srcHeight};
        } else {
            // Otherwise the height is scaled into range and the width by the same ratio, then only
            // the width is capped at 60% of the screen. On a 1080-pixel screen, 400x50 becomes
            // 720x90 and is capped to 648x90, while 1000x580 becomes 500x290. A height of exactly
            // 90 or 290, or of 0 or below, is kept, and only the width cap applies.
            if (srcHeight < MIN_HEIGHT && srcHeight > 0) {
                //按高度缩放  小于最小高度的 按最小高度 缩放
                srcWidth = (srcWidth * MIN_HEIGHT) / srcHeight; //宽度缩放
                srcHeight = MIN_HEIGHT;
            } else if (srcHeight > MAX_HEIGHT) {
                //按比例缩放  大于最大高度的 按最大高度 缩放
                srcWidth = (srcWidth * MAX_HEIGHT) / srcHeight; //宽度缩放
                srcHeight = MAX_HEIGHT;
            }
            if (srcWidth - dm.widthPixels * 0.6 > 0) {
                int width = new Double(dm.widthPixels * 0.6).intValue();
                result = new int[]{width, srcHeight};
            } else {
                result = new int[]{srcWidth, srcHeight};
            }

        }
        return result;
    }

    /**
     * Height bounds in pixels, compared directly with the image's pixel size.
     */
    private final int MAX_HEIGHT = 290;//最大高度
    private final int MIN_HEIGHT = 90;//最小高度

    /**
     * Stops playback only when the given URL is the one tagged as playing, through the handler of
     * the last bound voice row. Does nothing if no voice row has been bound.
     */
    public void stopPlay(String url) {
        if (VoicePlayClickListener.tagUrl != null &&
                VoicePlayClickListener.tagUrl.equals(url) && VoicePlayClickListener.isPlaying) {
            if (listener != null) {
                listener.stopPlayVoiceJust();
            }
        }
    }

    /**
     * Same as above for whichever clip is playing, whatever its URL.
     */
    public void stopPlay() {
        if (VoicePlayClickListener.tagUrl != null && VoicePlayClickListener.isPlaying) {
            if (listener != null) {
                listener.stopPlayVoiceJust();
            }
        }
    }
}
