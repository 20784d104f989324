/*
 * Lists the user's system messages with content, time and a delete button per row. Pressing delete
 * posts the message id and the stored login key to the server, and on a success reply the message
 * is removed from the shared list and the view is redrawn. Rows reuse views through a holder in
 * the tag, and binding is guarded so positions past the list end are left unbound.
 */
package com.calriro.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calriro.patient.R;
import com.calriro.patient.bean.entity.MyAnnounceBean;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.utils.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyAnnounceAdapter extends MyBaseAdapter<MyAnnounceBean.DatasBean.ListBean> {
    private List<MyAnnounceBean.DatasBean.ListBean> listdatas;

    public MyAnnounceAdapter(List datas, Context context) {
        super(datas, context);
        // Takes the list back from the base adapter after the super constructor, so deletions here
        // change the same list the base adapter holds.
        listdatas = getDatas();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MyViewHolder myViewHolder = null;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_announce, parent, false);
            myViewHolder = new MyViewHolder();
            myViewHolder.tvannounce_content = (TextView) view.findViewById(R.id.tv_announce_content);
            myViewHolder.tvannouncetime = (TextView) view.findViewById(R.id.tv_announcetime);
            myViewHolder.btdel_announce = (Button) view.findViewById(R.id.bt_del_announce);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }

        // Binding runs only for a position inside the list, so a null list or a stale position
        // leaves the row's previous text in place.
        if (listdatas != null && position < listdatas.size()) {
            myViewHolder.tvannounce_content.setText(listdatas.get(position).getContent());
            myViewHolder.tvannouncetime.setText(listdatas.get(position).getAddtime());
            myViewHolder.btdel_announce.setTag(position);
        }

        //删除消息
        myViewHolder.btdel_announce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click passes the captured position and the id of the message now at that
                // position.
                delannounce(position, listdatas.get(position).getId());

            }
        });
        return view;

    }

    //删除网络请求
    private void delannounce(final int position, String mes_id) {
        String url = "https://203.0.113.10/phone/index.php?act=sysmessage&op=delmessage";
        // The message object is captured before the request, so a successful reply removes that
        // exact object even if other rows moved in the meantime.
        final MyAnnounceBean.DatasBean.ListBean message = listdatas.get(position);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("mes_id", mes_id);
        // The login key defaults to an empty string when none is stored, and the client is always
        // sent as "android".
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsondata = new JSONObject(result);
                    // The message is removed only when "datas" equals the success text; any other
                    // reply changes nothing, and a missing "datas" key throws JSONException, which
                    // is just printed.
                    if (jsondata.getString("datas").equals("删除成功")) {
                        listdatas.remove(message);
                        notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    class MyViewHolder {
        TextView tvannounce_content;
        TextView tvannouncetime;
        Button btdel_announce;
    }
}
