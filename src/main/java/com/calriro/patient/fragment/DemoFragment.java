/*
 * Builds the home screen: it inflates the layout, wires tap handlers on the search field, header
 * icon and three entry tiles, and asks the server for top doctors, top hospitals and banner
 * images. Each handler reads a login flag from shared preferences and either opens the target
 * screen or shows a toast and opens Login. The network callbacks parse replies with CanHelper into
 * entity fields and bind new adapters to gridView and listView2. The same three requests go out
 * from onCreateView through net and from onResume through netResume. The consulting-room tile runs
 * getOrder, whose reply chooses between a toast, a tip dialog and opening ConsultingRoomAty.
 */
package com.calriro.patient.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.calriro.patient.R;
import com.calriro.patient.activity.ConsultingRoomAty;
import com.calriro.patient.activity.FindDoctorAty;
import com.calriro.patient.activity.MyAnnounceAty;
import com.calriro.patient.activity.MySubscribAty;
import com.calriro.patient.adapter.DoctorFamousExpertAdapter;
import com.calriro.patient.bean.HospitialAdaptal;
import com.calriro.patient.bean.entity.DoctorFamousExpertEntity;
import com.calriro.patient.bean.entity.EntityHomeHospitila;
import com.calriro.patient.bean.entity.EntityHomeImg;
import com.calriro.patient.bean.entity.OrderSureEntity;
import com.calriro.patient.bean.spbean.SPLoginConfig;
import com.calriro.patient.login.Login;
import com.calriro.patient.net.MyNetCallback;
import com.calriro.patient.net.NetUtills;
import com.calriro.patient.utils.CanHelper;
import com.calriro.patient.utils.MyToast;
import com.calriro.patient.utils.SharedPreferencesUtils;
import com.calriro.patient.view.BannerView;
import com.calriro.patient.view.MyListView2ScrollView;
import com.calriro.patient.widget.BaseDialog;
import com.calriro.patient.widget.TipDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;

public class DemoFragment extends Fragment{

	private GridView gridView;
	private DoctorFamousExpertEntity doctorFamousExpertEntity;
	private DoctorFamousExpertAdapter doctorFamousExpertAdapter;
	List<String> titles;
	List<String> urls;
	private BannerView bannerView;
	private EntityHomeImg entityHomeImg;
	MyListView2ScrollView listView2,listView1;
	private HospitialAdaptal hospitialAdaptal;
	private EntityHomeHospitila homeHospitila;
	ProgressDialog mDialog;
	BaseDialog mTipDialog;
	private Object order;

	/**
	 * initView must run before net, because the net callbacks call setAdapter on gridView and
	 * listView2, and only initView assigns those fields.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.demo_fragment,container,false);
		initView(view);
		net(view);
		return view;
	}







	/**
	 * Every tap handler here reads the login_is_no flag with a default of false, so a missing
	 * preference counts as logged out and sends the user to Login after a toast.
	 */
	private void initView(View view) {
		//来到搜索
		View et_title_search= view.findViewById(R.id.et_title_search);
		et_title_search.setOnKeyListener(null);
		et_title_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if ((Boolean) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_is_no, false)) {
					startActivity(new Intent(getActivity(), FindDoctorAty.class));
				}else {
					MyToast.shortShow(getActivity(),"请先登录");
					startActivity(new Intent(getContext(), Login.class));
				}
			}
		});



		View iv_title_home= view.findViewById(R.id.iv_title_home);
		iv_title_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_is_no, false)) {
					startActivity(new Intent(getActivity(),MyAnnounceAty.class));
				}else {
					MyToast.shortShow(getActivity(),"请先登录");
					startActivity(new Intent(getContext(), Login.class));
				}
			}
		});
		// The three entry tiles are looked up inside the bv_home ScrollView rather than the root
		// view, so they must be laid out within it.
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.bv_home);
		LinearLayout ll_finddoctor_home = (LinearLayout) scrollView.findViewById(R.id.ll_finddoctor_home);
		LinearLayout ll_subscribe_home = (LinearLayout) scrollView.findViewById(R.id.ll_subscribe_home);
		LinearLayout ll_mycare_home = (LinearLayout) scrollView.findViewById(R.id.ll_mycare_home);
		ll_finddoctor_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_is_no, false)) {
					startActivity(new Intent(getActivity(), FindDoctorAty.class));
				}else {
					MyToast.shortShow(getActivity(),"请先登录");
					startActivity(new Intent(getContext(), Login.class));
				}

			}
		});
		ll_subscribe_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_is_no, false)) {
					startActivity(new Intent(getActivity(), MySubscribAty.class));
				}else {
					MyToast.shortShow(getActivity(),"请先登录");
					startActivity(new Intent(getContext(), Login.class));
				}

			}
		});
		// Unlike the other tiles, this one opens no screen itself; for a logged-in user getOrder
		// waits for the server reply and then picks the toast, the dialog or the consulting room.
		ll_mycare_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) SharedPreferencesUtils.getLoginParam(getContext(), SPLoginConfig.login_is_no, false)) {
					getOrder();
				}else {
					MyToast.shortShow(getActivity(),"请先登录");
					startActivity(new Intent(getContext(), Login.class));
				}

			}
		});

		// These two views receive adapters from the asynchronous callbacks in net and netResume,
		// possibly long after this method returns.
		gridView= (GridView) view.findViewById(R.id.gv_doctor_zhuanjia);
		listView2 = (MyListView2ScrollView) view.findViewById(R.id.doctor_hospital);


	}

	/**
	 * Refetches on every resume, so both lists get new adapters each time the fragment returns. On
	 * first display onCreateView's net has already sent the same requests, so they go out twice.
	 */
	@Override
	public void onResume() {
		super.onResume();


		netResume();
	}

	/**
	 * Sends the same three requests as net, but it leaves the banner alone, so the banner keeps
	 * its fixed images.
	 */
	private void netResume() {
		NetUtills.getInstance().homeTopDoctor(getContext(), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				doctorFamousExpertEntity= (DoctorFamousExpertEntity) CanHelper.getCanHepler().getEntity(result,new DoctorFamousExpertEntity());
				// If parsing yields null, the grid keeps whatever adapter it had from an earlier
				// request.
				if (doctorFamousExpertEntity!=null)
				{
					doctorFamousExpertAdapter=new DoctorFamousExpertAdapter(doctorFamousExpertEntity.getDatas(),getActivity());
					gridView.setAdapter(doctorFamousExpertAdapter);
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
		// Parsing happens in onSuccess through CanHelper, so the typed getEntity hook is left
		// empty.
		NetUtills.getInstance().homeTopHospital(getContext(),new MyNetCallback<EntityHomeHospitila>(getActivity(), "医院请求") {
			@Override
			public void getEntity(EntityHomeHospitila entityHomeHospitila) {

			}

			@Override
			public void onSuccess(String result) {
				homeHospitila= (EntityHomeHospitila) CanHelper.getCanHepler().getEntity(result,new EntityHomeHospitila());
				if (homeHospitila!=null)
				{
					hospitialAdaptal=new HospitialAdaptal(getActivity(),homeHospitila.getDatas().getList());
					listView2.setAdapter(hospitialAdaptal);
				}

			}
		});
		NetUtills.getInstance().homeadvList(getContext(),new MyNetCallback<EntityHomeImg>(getActivity(), "轮播页面") {
			@Override
			public void getEntity(EntityHomeImg entityHomeImg) {

			}
			@Override
			public void onSuccess(String result) {
				entityHomeImg = (EntityHomeImg) CanHelper.getCanHepler().getEntity(result,new EntityHomeImg());
				if (entityHomeImg!=null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});

				}
			}
		});
	}

	/**
	 * The three requests are asynchronous. showImg runs as soon as they are queued, with whatever
	 * entityHomeImg held at that moment, and does not wait for the banner reply.
	 */
	private void net(View view){
		NetUtills.getInstance().homeTopDoctor(getContext(), new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				doctorFamousExpertEntity= (DoctorFamousExpertEntity) CanHelper.getCanHepler().getEntity(result,new DoctorFamousExpertEntity());
				if (doctorFamousExpertEntity!=null)
				{
					doctorFamousExpertAdapter=new DoctorFamousExpertAdapter(doctorFamousExpertEntity.getDatas(),getActivity());
					gridView.setAdapter(doctorFamousExpertAdapter);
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
		NetUtills.getInstance().homeTopHospital(getContext(),new MyNetCallback<EntityHomeHospitila>(getActivity(), "医院请求") {
			@Override
			public void getEntity(EntityHomeHospitila entityHomeHospitila) {

			}

			@Override
			public void onSuccess(String result) {
				homeHospitila= (EntityHomeHospitila) CanHelper.getCanHepler().getEntity(result,new EntityHomeHospitila());
				if (homeHospitila!=null)
				{
					hospitialAdaptal=new HospitialAdaptal(getActivity(),homeHospitila.getDatas().getList());
					listView2.setAdapter(hospitialAdaptal);
				}

			}
		});
		NetUtills.getInstance().homeadvList(getContext(),new MyNetCallback<EntityHomeImg>(getActivity(), "轮播页面") {
			@Override
			public void getEntity(EntityHomeImg entityHomeImg) {

			}
			@Override
			public void onSuccess(String result) {
				entityHomeImg = (EntityHomeImg) CanHelper.getCanHepler().getEntity(result,new EntityHomeImg());
				if (entityHomeImg!=null){
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});

				}
			}
		});
		showImg(entityHomeImg,view);
	}


	/**
	 * Looks up the banner in the inflated view, makes it focusable, requests focus for it, and
	 * then binds its images.
	 */
	private void showImg(EntityHomeImg homeImg, View view) {
		bannerView = (BannerView)view. findViewById(R.id.bv_home_body);
		bannerView.setFocusable(true);
		bannerView.setFocusableInTouchMode(true);
		bannerView.requestFocus();
		bindview(homeImg);
	}
	private void bindview(EntityHomeImg homeImg) {
		// the banner shows a fixed set of images; the fetched entity is not used
		 List<String> urls = new ArrayList<>();
		urls.add("http://clinic-portal.example/data/upload/ha/common/05633665120720781.jpeg");
		urls.add("http://clinic-portal.example/data/upload/ha/common/05633743126201482.jpg");
		urls.add("http://clinic-portal.example/data/upload/ha/common/05633743375917810.jpeg");
		urls.add("http://clinic-portal.example/data/upload/ha/common/05633743375917810.jpeg");
		bannerView.addUrl(urls);
		bannerView.setDefulatTime(2000);
		// Glide loads each URL into the ImageView the banner supplies, turns off animation, and
		// shows R.mipmap.banner if the load fails. The banner calls ImageClick on a tap, and that
		// handler does nothing.
		bannerView.setImageViewLoadLinstener(new BannerView.ImageViewLoad() {
			@Override
			public void ImageLoad(ImageView imageView, String url) {
				Glide.with(getActivity()).load(url).error(R.mipmap.banner).dontAnimate().into(imageView);
			}
			@Override
			public void ImageClick(int position) {
			}
		});

	}
	/**
	 * Asks the server for the order, passing "0", and turns the reply into one of three outcomes.
	 * Errors and cancellations show the exception text in a toast.
	 */
	public void getOrder() {



		NetUtills.getInstance().getOrder(getActivity(),
				"0",

				new Callback.CommonCallback<String> () {

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						MyToast.shortShow(getActivity(),ex.toString());
					}

					@Override
					public void onCancelled(CancelledException cex) {
						MyToast.shortShow(getActivity(),cex.toString());
					}

					@Override
					public void onFinished() {

					}

					// A missing key, a non-object value or a Gson parse failure throws inside this
					// try. The catch below turns it into one fixed toast, so no partial Intent is
					// ever started.
					@Override
					public void onSuccess(String result) {
					Gson gson = new Gson();
					try{
						OrderSureEntity entity=gson.fromJson(result,OrderSureEntity.class);
						JSONObject jsonObject = new JSONObject(result);
						JSONObject datas = jsonObject.getJSONObject("datas");

						// When datas has an "error" key, the user has no appointment today and
						// gets a centered toast. Only when that key is absent does the code read
						// the invalid object.
						if (datas.has("error")){
							MyToast.shortShowToastCenter(getActivity(),"您今天没有预约医生无法进入哦！快去预约医生吧！");

						}else {
						// The options value is compared with a fixed status label; on a match a
						// tip dialog is shown instead of opening the room.
						if( datas.getJSONObject("invalid").getString("options").equals("未授权")){
							showDialog("亲，您的账号未取得医疗室授权，您暂时无法进入医疗室哦！");
						}else {
							// The doctor's number comes from datas.doctor, while the patient's
							// number and the order id come from datas.invalid.
							String doctorMobile = datas.getJSONObject("doctor").getString("member_mobile");
							String patientMobile = datas.getJSONObject("invalid").getString("member_mobile");
							String orderid = datas.getJSONObject("invalid").getString("order_id");
						Intent intent = new Intent(getActivity(), ConsultingRoomAty.class);
						// The receiving activity gets the whole raw reply as well as the three
						// values taken from it, each under its own key.
						intent.putExtra("responseResult", result);
						intent.putExtra("doctoridforhuanxin", doctorMobile);
						intent.putExtra("order_id", orderid);
						intent.putExtra("patient_mobile", patientMobile);
						getContext().startActivity(intent);
						}
						}

					}catch (Exception e){
						MyToast.shortShowToastCenter(getActivity(),"订单数据异常");
					}


					}



				});


	}

	/**
	 * Each call builds a new TipDialog and replaces the reference in mTipDialog. Its OK button
	 * listener does nothing, so the dialog only shows a message.
	 */
	private void showDialog(String prompt) {
		mTipDialog = new TipDialog.Builder(getActivity())
				.setContent(prompt)
				.setTitle(R.string.dialog_title_tip)
				.setPositiveBtn(R.string.dialog_ok, new
						BaseDialog.BaseDialogClickListener.OnActiconListener() {

							@Override
							public void onClick(String inputStr, String inputStr1) {
							}

						}).build();
		mTipDialog.show();
	}
}
