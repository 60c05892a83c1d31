/*
 * Shows live chat messages in a list, using one of two row layouts depending on whether the sender
 * is the current user. Each new message arrives as a JSON string through addNewMsg, is turned into
 * a CommentListBean, appended to the shared list, and triggers a full refresh. getItemViewType
 * then compares each entry's UID with MyApplication.getUid("") to pick type 1 (own message) or
 * type 0 (others). onCreateViewHolder maps that type to a ChatHolder with the matching layout.
 */
package com.torvenia.ourjiangsu.activity.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.devlib.util.JsonUtils;
import com.torvenia.ourjiangsu.R;
import com.torvenia.ourjiangsu.activity.live.holder.ChatHolder;
import com.torvenia.ourjiangsu.activity.live.model.CommentListBean;
import com.torvenia.ourjiangsu.application.MyApplication;
import com.torvenia.ourjiangsu.base.BaseViewHolder;
import com.torvenia.ourjiangsu.base.BaseViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAdapter extends BaseViewHolderAdapter {
    public List<CommentListBean> list;
    public int ChatIsNetEase;

    public ChatAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns 0 or 1, so both cases are covered; each holder gets
        // the list reference held when it is created.
        BaseViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = new ChatHolder(context, LayoutInflater.from(context).inflate(R.layout.chatinfo_other_item, parent, false), list);
                break;
            case 1:
                holder = new ChatHolder(context, LayoutInflater.from(context).inflate(R.layout.chatinfo_me_item, parent, false), list);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null UID falls through to type 0, so messages with no sender id show on the "other"
        // layout.
        if (list.get(position).UID != null) {
            if (list.get(position).UID.equals(MyApplication.getUid(""))) {
                return 1;
            }
            return 0;
        }
        return 0;

    }

    public void addNewMsg(List<String> list, boolean isMe) {
    }

    /**
     * Parses one message object; any JSON failure is caught and printed, and the message is
     * dropped without touching the list.
     */
    public void addNewMsg(String msg, boolean isMe) {
        try {
            CommentListBean bean = new CommentListBean();
            JSONObject jsonObject = new JSONObject(msg);
            bean.NickName = JsonUtils.validStringIsNull(jsonObject, "nickname");
            bean.CommentContent = JsonUtils.validStringIsNull(jsonObject, "message");
            bean.UID = JsonUtils.validString(jsonObject, "userid");
            // When the payload has no userid but the caller marks the message as its own, the
            // current uid is filled in so getItemViewType puts it on the "me" layout.
            if (TextUtils.isEmpty(bean.UID) && isMe) {
                bean.UID = MyApplication.getUid("");
            }
            // photourls holds a JSON array encoded as a string, so it is parsed a second time;
            // entries rejected by JsonUtils.checkStringIsNull are skipped.
            String str = JsonUtils.validStringIsNull(jsonObject, "photourls");
            if (JsonUtils.checkStringIsNull(str)) {
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    String string = array.getString(i);
                    if (JsonUtils.checkStringIsNull(string)) {
                        bean.addImgs(string);
                    }
                }
            }
            bean.HeadUrl = JsonUtils.validStringIsNull(jsonObject, "userimage");
            // The list is created lazily so the first message works even if none was assigned;
            // messages always go to the end, and notifyDataSetChanged rebinds every row.
            if (list == null) {
                list = new ArrayList<CommentListBean>();
            }
            list.add(bean);
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
