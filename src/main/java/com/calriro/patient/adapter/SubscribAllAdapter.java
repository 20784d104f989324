/*
 * Binds each booking in the list to a row showing doctor, patient, hospital, treatment time and
 * avatar. The main button's label, colour and action are chosen from the booking's come code and
 * pay_status string. getView sets both the display and the click listeners, and the first button's
 * listener re-reads come and pay_status at click time. From there it routes to a cancel
 * confirmation and cancleOrder, to getOrder for entering the consulting room, or to gotoPay. On
 * the server's success reply, cancleOrder removes the booking from the same datas list the
 * constructor received, so that list changes in place. The second button and the row itself open
 * the doctor page and the booking details.
 */
package com.calriro.patient.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calriro.patient.R;
import com.calriro.patient.activity.ConsultingRoomAty;
import com.calriro.patient.activity.DoctorAty;
import com.calriro.patient.activity.OrderDoctorAtyThird;
import com.calriro.patient.bean.entity.EntityMyBooking;
import com.calriro.patient.bean.entity.OrderSureEntity;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.fragment.mysubscribaty.PaintDatilsAty;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的预约全部
 */
public class SubscribAllAdapter extends MyBaseAdapter<EntityMyBooking.DatasBean.ListBean> {
    /**
     * Same list object handed to the superclass; it stays null with the Context-only constructor,
     * which makes getCount return 0 and skips all binding.
     */
    List<EntityMyBooking.DatasBean.ListBean> datas;
    /**
     * Read by cancleOrder to look up the stored login key; only the two-argument constructor
     * assigns it.
     */
    private Context context;

    public SubscribAllAdapter(List<EntityMyBooking.DatasBean.ListBean> datas, Context context) {
        super(datas, context);
        this.datas = datas;
        this.context = context;
    }

    /**
     * Leaves datas null, so this adapter reports zero rows.
     */
    public SubscribAllAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Counts from this class's own datas field, so rows removed in cancleOrder disappear from
        // the count at once.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        MyViewHolder myViewHolder;
        // A new row is inflated only when no recycled view is offered; the holder is stored as the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_my_subscrib_all, parent, false);
            myViewHolder = new MyViewHolder(view);
            view.setTag(myViewHolder);
        } else {
            view = convertView;
            myViewHolder = (MyViewHolder) view.getTag();
        }
        // 如果是已经过期，就把按钮弄成灰色
        if (datas != null) {
            myViewHolder.tv_name.setText("医生:" + datas.get(position).getDoctor().getMember_name() + "  患者:" + datas.get(position).getPatient().getInvalid_name());
            myViewHolder.tv_hospital.setText("医院:" + datas.get(position).getDoctor().getHospital());
            myViewHolder.tv_time.setText("诊疗时间:" + datas.get(position).getOrder_time());
            Glide.with(getContext())
                    .load(datas.get(position).getDoctor().getMember_headimg())
                    .error(R.mipmap.laceholder_doctor)
                    .dontAnimate()
                    .into(myViewHolder.iv_mybooking);

            // Reset to the default state first, because a recycled row still carries the label,
            // background and visibility set for an earlier booking; bg1 restores the layout's own
            // drawable.
            myViewHolder.btsubscrib_all1.setText("去支付");
            myViewHolder.btsubscrib_all1.setBackground(myViewHolder.bg1);
            myViewHolder.btsubscrib_all2.setVisibility(View.VISIBLE);
            // come 0 always shows the grey expired label, whatever the payment. come 1 with
            // pay_status "1" shows the red enter label and hides the second button. A pair no
            // branch matches, such as come 3 with pay_status "1", keeps the defaults set just
            // above.
            if (datas.get(position).getCome() == 0) {
                myViewHolder.btsubscrib_all1.setText("已过期");
                myViewHolder.btsubscrib_all1.setBackgroundResource(R.drawable.yy_btngray_shape);
            } else if (datas.get(position).getCome() == 1 && datas.get(position).getPay_status().equals("1")) {
                myViewHolder.btsubscrib_all1.setText("进入医疗室");
                myViewHolder.btsubscrib_all1.setBackgroundResource(R.drawable.yy_btnred_shape);
                myViewHolder.btsubscrib_all2.setVisibility(View.GONE);
            } else if (datas.get(position).getCome() == 2) {
                if (datas.get(position).getPay_status().equals("1")) {
                    myViewHolder.btsubscrib_all1.setText("取消订单");
                    myViewHolder.btsubscrib_all1.setBackgroundResource(R.drawable.yy_btnblue_shape);
                    myViewHolder.btsubscrib_all2.setVisibility(View.GONE);
                } else if (datas.get(position).getPay_status().equals("0")) {
                    myViewHolder.btsubscrib_all1.setText("去支付");
                    myViewHolder.btsubscrib_all1.setBackgroundResource(R.drawable.yy_btnblue_shape);
                    myViewHolder.btsubscrib_all2.setVisibility(View.GONE);
                }
            } else if (datas.get(position).getCome() == 3) {
                // pay_status must be non-null here, as equals is called on it.
                if (datas.get(position).getPay_status().equals("0")) {
                    myViewHolder.btsubscrib_all1.setText("去支付");
                    myViewHolder.btsubscrib_all1.setBackgroundResource(R.drawable.yy_btnred_shape);
                    myViewHolder.btsubscrib_all2.setVisibility(View.GONE);
                }
            }
        }
        //点击item进入详情页
        view.findViewById(R.id.ll_subscribe_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PaintDatilsAty.class);
                intent.putExtra("id", datas.get(position).getId());
                getContext().startActivity(intent);
            }
        });
        //按钮点击事件a
        view.findViewById(R.id.bt1_fragment_my_subscrib_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks mirror the labels. Paid come 2 asks to confirm a cancel, and paid
                // come 1 enters the room. Any non-zero come with pay_status "0" goes to payment,
                // covering unpaid come 1, 2 and 3. Expired rows and other pairs do nothing on
                // click.
                if (datas.get(position).getCome() == 2 && datas.get(position).getPay_status().equals("1")) {
                    // A centred TextView is used as a custom title so the heading can be drawn at
                    // size 24.
                    AlertDialog.Builder mydialog = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
                    final TextView title = new TextView(getContext());
                    title.setGravity(Gravity.CENTER);
                    title.setText("温馨提醒");
                    title.setTextSize(24);
                    mydialog.setCustomTitle(title);
                    mydialog.setMessage("您确定要取消此预约吗?");
                    mydialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position is the one captured when the row was bound; cancleOrder
                            // reads the booking at that index before sending.
                            cancleOrder(position, datas.get(position).getId());
                        }
                    });
                    mydialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    mydialog.create().show();
                } else if (datas.get(position).getCome() == 1 && datas.get(position).getPay_status().equals("1")) {
                    // The request carries nothing from the clicked row; the order opened is the
                    // one named in the response.
                    getOrder();
                } else if (datas.get(position).getCome() != 0 && datas.get(position).getPay_status().equals("0")) {
                    gotoPay(datas.get(position).getDoctor_id(), datas.get(position).getId());
                }
            }
        });
        //按钮点击b
        view.findViewById(R.id.bt2_fragment_my_subscrib_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DoctorAty.class);
                // The doctor id is trimmed before being passed, so it must be non-null.
                intent.putExtra("id", datas.get(position).getDoctor_id().trim());
                getContext().startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Caches one row's views; created once per inflated row and reused through the view tag.
     */
    class MyViewHolder {
        TextView tv_name;
        TextView tv_hospital;
        TextView tv_time;
        ImageView iv_mybooking;
        Button btsubscrib_all1;
        Button btsubscrib_all2;
        Drawable bg1;

        public MyViewHolder(View convertView) {
            tv_name = convertView.findViewById(R.id.tv_mybooking_name);
            tv_hospital = convertView.findViewById(R.id.tv_mybooking_hospital);
            tv_time = convertView.findViewById(R.id.tv_mybooking_time);
            iv_mybooking=convertView.findViewById(R.id.iv_mybooking_all);
            btsubscrib_all1=convertView.findViewById(R.id.bt1_fragment_my_subscrib_all);
            btsubscrib_all2=convertView.findViewById(R.id.bt2_fragment_my_subscrib_all);
            // Captured right after inflation, before any state-specific background is applied, so
            // it holds the layout's default drawable for resetting recycled rows.
            bg1 = btsubscrib_all1.getBackground();
        }
    }
    /**
     * 取消订单
     */
    public void cancleOrder(final int position, String orderid) {
        String url = "https://203.0.113.10/phone/index.php?act=order&op=cancleorder4a";
        // The booking object is taken before the request so the success handler removes this exact
        // item. Removing by position later could hit a different row if the list changed while the
        // request was in flight.
        final EntityMyBooking.DatasBean.ListBean order = datas.get(position);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("order_id", orderid);
        // The login key comes from shared preferences, defaulting to an empty string when none is
        // stored.
        params.addBodyParameter("key", (String) SharedPreferencesUtils.getLoginParam(context, SPLoginConfig.login_key, ""));
        params.addBodyParameter("client", "android");
        x.http().request(HttpMethod.POST, params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // An "error" key is shown as a toast. Otherwise the row is removed only when
                    // datas equals exactly 取消成功; any other reply leaves the list unchanged.
                    if (jsonObject.has("error")) {
                        MyToast.shortShowToastCenter(getContext(), jsonObject.getString("error"));
                    } else {
                        if (jsonObject.getString("datas").equals("取消成功")) {
                            // remove(Object) drops the first element equal to the captured
                            // booking, and notifyDataSetChanged redraws because getCount reads
                            // this same list.
                            datas.remove(order);
                            notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures and cancellations are ignored, so a failed cancel leaves the row as
            // it was.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                // Returning false means a cached response is not accepted in place of the network
                // reply.
                return false;
            }
        });
    }


    /*
    * 进入咨询室
    * */
    public void getOrder() {
        NetUtills.getInstance().getOrder(getContext(), "0", new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                try {
                    OrderSureEntity bean = gson.fromJson(result, OrderSureEntity.class);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonDatas = jsonObject.getJSONObject("datas");
                    // Three outcomes: an error inside datas means no booking today, options 未授权
                    // means no access, and anything else opens the consulting room.
                    if (jsonDatas.has("error")) {
                        MyToast.shortShow(getContext(), "您今天没有预约医生无法进入哦！快去预约医生吧！");
                    } else {
                        if (jsonDatas.getJSONObject("invalid").getString("options").equals("未授权")) {
                            MyToast.shortShow(getContext(), "亲，您的账号未取得医疗室授权，您暂时无法进入医疗室哦！");
                        } else {
                            // The doctor's member_mobile is passed as doctoridforhuanxin, and the
                            // patient's mobile and order_id come from the invalid object.
                            String doctoridforhuanxin = jsonDatas.getJSONObject("doctor").getString("member_mobile");
                            String patient_mobile = jsonDatas.getJSONObject("invalid").getString("member_mobile");
                            String order_id = jsonDatas.getJSONObject("invalid").getString("order_id");
                            Intent intent = new Intent(getContext(), ConsultingRoomAty.class);
                            // The whole raw response is passed as well, so the next screen can
                            // read fields not extracted here.
                            intent.putExtra("responseResult", result);
                            intent.putExtra("doctoridforhuanxin", doctoridforhuanxin);
                            intent.putExtra("order_id", order_id);
                            intent.putExtra("patient_mobile", patient_mobile);
                            getContext().startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    MyToast.shortShow(getContext(), "订单数据异常");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /***********************************************************************************************************************************
     * 去支付
     */
    private void gotoPay(String doctor_id, String order_id) {
        // Only starts the payment screen with the order and doctor ids; the list itself is not
        // changed here.
        Intent intent = new Intent(getContext(), OrderDoctorAtyThird.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("doctor_id", doctor_id);
        getContext().startActivity(intent);
    }
}
