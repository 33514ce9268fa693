/*
 * Renders DiceMessage items in the conversation view. newView inflates the dice layout once and
 * caches its GifImageView in a holder, which bindView reuses for each message. A per-message flag
 * kept in SPUtils decides whether the rolling GIF still has to play. The first binding shows the
 * animation and schedules the final face, and later bindings show the face directly.
 */
package com.evtenia.jinliao.Message;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtenia.jinliao.R;
import com.evtenia.jinliao.Utils.SPUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 融云自定义消息：骰子消息展示类
 */
@ProviderTag(messageContent = DiceMessage.class, showReadState = true)
public class DiceMessageProvider extends IContainerItemProvider.MessageProvider<DiceMessage> {
    private Context mContext;
    private View v;

    class PhoneHolder {
        GifImageView ivPic;
    }

    @Override

    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_dice, viewGroup, false);
        PhoneHolder holder = new PhoneHolder();
        holder.ivPic = (GifImageView) view.findViewById(R.id.iv_dice);
        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(DiceMessage diceMessage) {
        // Both summary overloads return the same fixed label, matching the push text the tabs pass
        // to sendMessage, so the rolled value never appears in a summary.
        return new SpannableString("[表情]");
    }

    @Override
    public Spannable getContentSummary(Context context, DiceMessage data) {
        return new SpannableString("[表情]");
    }

    @Override
    public void bindView(final View view, int i, final DiceMessage diceMessage, final UIMessage uiMessage) {
        this.v = view;
        final PhoneHolder holder = (PhoneHolder) view.getTag();
        // parseDiceNumber returns 0 for null or non-numeric content. A value outside 1 to 6 sets
        // no image in either branch below, so the view keeps what it showed before.
        final int number = parseDiceNumber(diceMessage.getContent());
        // 记录该消息的骰子动画是否已播放过
        final int diceId = (int) SPUtils.get("diceId" + uiMessage.getMessageId(), 0);
        if (diceId == 0) {
            holder.ivPic.setImageResource(R.mipmap.dice);
            final GifDrawable drawable = (GifDrawable) holder.ivPic.getDrawable();
            // If the GIF is not running, nothing is scheduled and the flag stays 0, so the
            // animation is tried again at the next binding.
            if (drawable.isRunning()) {
                // The Handler posts to the looper of the thread calling bindView. After 1000 ms
                // the flag is stored first, then the animation stops and the face is shown, unless
                // the view has been bound to another message meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SPUtils.put("diceId" + uiMessage.getMessageId(), 1);
                        drawable.stop();
                        if (holder.ivPic.getDrawable() != drawable) {
                            return;
                        }
                        if (number == 1) {
                            holder.ivPic.setImageResource(R.mipmap.dice_1);
                        } else if (number == 2) {
                            holder.ivPic.setImageResource(R.mipmap.dice_2);
                        } else if (number == 3) {
                            holder.ivPic.setImageResource(R.mipmap.dice_3);
                        } else if (number == 4) {
                            holder.ivPic.setImageResource(R.mipmap.dice_4);
                        } else if (number == 5) {
                            holder.ivPic.setImageResource(R.mipmap.dice_5);
                        } else if (number == 6) {
                            holder.ivPic.setImageResource(R.mipmap.dice_6);
                        }
                    }
                }, 1000);
            }
        } else {
            if (number == 1) {
                holder.ivPic.setImageResource(R.mipmap.dice_1);
            } else if (number == 2) {
                holder.ivPic.setImageResource(R.mipmap.dice_2);
            } else if (number == 3) {
                holder.ivPic.setImageResource(R.mipmap.dice_3);
            } else if (number == 4) {
                holder.ivPic.setImageResource(R.mipmap.dice_4);
            } else if (number == 5) {
                holder.ivPic.setImageResource(R.mipmap.dice_5);
            } else if (number == 6) {
                holder.ivPic.setImageResource(R.mipmap.dice_6);
            }
        }
    }

    /**
     * Turns the stored face string into an int: "5" gives 5, while "five" or null gives 0. This
     * way bindView never throws on bad content.
     */
    private static int parseDiceNumber(String content) {
        if (content == null) {
            return 0;
        }
        try {
            return Integer.parseInt(content);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onItemClick(View view, final int i, final DiceMessage diceMessage, final UIMessage uiMessage) {
    }
}
