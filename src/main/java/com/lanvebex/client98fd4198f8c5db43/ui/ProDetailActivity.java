/*
 * Shows one product's image, title, prices and HTML description, and lets the user add it to the
 * cart. The product comes from the int "id" extra or, when that is -1, from a "linkurl" path
 * appended to the API base. getDetail stores the reply in info, replaces id with the server's id
 * and calls initData to fill the views; buy then sends that id. The cart badge is cached in
 * MyApplication.cartNum: 0 shows blank, -1 triggers getCartNum, and any other value is shown
 * directly. getCartNum and buy both update that cache.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.application.MyApplication;
import com.lanvebex.client98fd4198f8c5db43.bean.AddCart;
import com.lanvebex.client98fd4198f8c5db43.bean.CartNum;
import com.lanvebex.client98fd4198f8c5db43.bean.ProDetail;
import com.lanvebex.client98fd4198f8c5db43.bean.ProDetailInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.Constant;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.lanvebex.asyncImg.ImageDownloader;
import org.lanvebex.asyncImg.OnImageDownload;

/**商品详情页*/
@SuppressWarnings("deprecation")
public class ProDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * -1 means no id was passed; after a detail load it holds the server's id, which buy sends as
	 * goodId.
	 */
	private int id;
	
	private TextView desc,price1,price_yh,price,cart_num,addr;
	private WebView webView;
	
	/**
	 * This stays null until a successful detail reply; initData dereferences it.
	 */
	private ProDetailInfo info;
	private View ll_bottom,ll_yh;
	
	private boolean isYh;
	
	private ImageView img;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.pro_detail);
		// The progress dialog opened here is closed by getDetail's callback.
		id=this.getIntent().getIntExtra("id", -1);
		startProgressDialog();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isLogin()){
			// Each value has its own meaning: 0 means an empty cart, -1 means the count is unknown
			// and must be fetched, and anything else is a known count.
			if(MyApplication.getInstance().cartNum==0){
				cart_num.setText("");
			}else if(MyApplication.getInstance().cartNum!=-1){
				cart_num.setText(MyApplication.getInstance().cartNum+"");
			}else{
				getCartNum();
			}
		}
	}
	
	@Override
	protected void processLogic() {
		
		isYh=getIntent().getBooleanExtra("isYh", false);
		// The extra's value is overwritten, so the discount layout is always the one shown.
		isYh=true;
		if(isYh){
			ll_yh.setVisibility(View.VISIBLE);
			price1.setVisibility(View.GONE);
			
			ll_bottom.setVisibility(View.GONE);
		}else{
			ll_yh.setVisibility(View.GONE);
			price1.setVisibility(View.VISIBLE);
			
			ll_bottom.setVisibility(View.VISIBLE);
		}
		
		getDetail();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void findViewById() {
		
		View left=findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		
		View right=findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		
		((TextView)findViewById(R.id.tv_title_text)).setText(R.string.pro_detail_title_text);
		
		ll_yh=findViewById(R.id.ll_yh);
		price1=(TextView) findViewById(R.id.pro_detail_price1);
		ll_bottom=findViewById(R.id.ll_bottom);
		img=(ImageView) findViewById(R.id.pro_detail_img);
		ViewGroup.LayoutParams params=img.getLayoutParams();
		// The image height is about 60% of the width, so a width of 1080 gives about 648.
		params.height=(int)(width/1.6666666f);
		img.setLayoutParams(params);
		
		desc=(TextView) findViewById(R.id.pro_detail_desc);
		addr=(TextView) findViewById(R.id.pro_detail_address);
		price_yh=(TextView) findViewById(R.id.pro_detail_price_yh);
		price=(TextView) findViewById(R.id.pro_detail_price);
		// The original price is drawn struck through, beside the discounted price_yh.
		price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		webView=(WebView) findViewById(R.id.pro_detail_webview);
		WebSettings webSettings = webView.getSettings();
		// The settings let the HTML description fit one column, run scripts and be zoomed.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setBuiltInZoomControls(true);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		findViewById(R.id.pro_detail_map).setOnClickListener(this);
		findViewById(R.id.phone).setOnClickListener(this);
		findViewById(R.id.buy).setOnClickListener(this);
		findViewById(R.id.pro_detail_buy).setOnClickListener(this);
		findViewById(R.id.cart).setOnClickListener(this);
		cart_num=(TextView) findViewById(R.id.cart_num);
	}
	
	/**
	 * 获取购物车数量
	 * */
	private void getCartNum(){
		
		isLogin();
		
		RequestVo vo=new RequestVo();
		vo.context=this;
		vo.requestUrl=getString(R.string.app_host).concat("/app_api/shopCartNum.htm");
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("accuntId", USERID+"");
		vo.requestDataMap=map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				
				LogUtil.d("ProDetailActivity", "获取购物车数量：\n"+reply);
				
				if(StringUtil.isNull(reply)){
					return;
				}
				
				try{
					Gson gson=new Gson();
					CartNum result=gson.fromJson(reply, CartNum.class);
					// A count of 0 returns early, leaving both the badge and the cache unchanged;
					// if the cache was -1, the next onResume asks again.
					if(result==null||result.data==0){
						return;
					}
					if(result.err==0){
						cart_num.setText(result.data+"");
						// Caching the count lets later onResume calls show it without a request.
						MyApplication.getInstance().cartNum=result.data;
					}else{
						showShortToast(result.errmsg);
					}
				}catch (Exception e) {}
			}
		});
		
	}
	
	private void initData() {
		// The image loads asynchronously; a null bitmap leaves the current image in place.
		ImageDownloader imageDownloader = new ImageDownloader();
		imageDownloader.imageDownload(info.thumburl, img, Constant.IMAGECACHENAME, this,     
				new OnImageDownload() {
					@Override
					public void onDownloadSucc(Bitmap bitmap, String c_url,
							ImageView imageView) {
						if(bitmap!=null){
							img.setImageBitmap(bitmap);
						}
					}
		});
		desc.setText(info.title);
		
		// price1 serves the regular layout with a unit suffix, while price_yh and price serve the
		// discount layout with a currency prefix.
		price1.setText(info.price+getString(R.string.dollor_yuan));
		
		// The description is rendered as UTF-8 HTML with no base URL.
		webView.loadDataWithBaseURL (null, info.content, "text/html", "utf-8",null);

		price_yh.setText(getString(R.string.dollor_symbol)+info.price);
		price.setText(getString(R.string.dollor_symbol)+info.oriprice);
		
	}
	
	/**
	 * 商品详情*/
	private void getDetail(){
		
		isLogin();
		
		RequestVo vo=new RequestVo();
		vo.context=this;
		
		if(id!=-1){
			vo.requestUrl=getString(R.string.app_host).concat("/app_api/getgoodi.htm");
			
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("UID", getString(R.string.appUserName));
			map.put("GoodID", id+"");
			vo.requestDataMap=map;
		}else{
			
			// With neither an id nor a linkurl, no request is sent.
			if(!getIntent().hasExtra("linkurl")){
				return;
			}
			String url=getIntent().getStringExtra("linkurl");
			StringBuffer sb=new StringBuffer();
			sb.append(getString(R.string.app_host));
			sb.append("/app_api/");
			// linkurl is treated as a path relative to the /app_api/ directory on the host.
			sb.append(url);
			vo.requestUrl=sb.toString();
			
		}
		
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				
				LogUtil.d("ProDetailActivity", "获取产品详情：\n"+reply);
				
				stopProgressDialog();
				
				if(StringUtil.isNull(reply)){
					return;
				}
				
				try{
					Gson gson=new Gson();
					ProDetail result=gson.fromJson(reply, ProDetail.class);
					if(result==null||result.data==null){
						return;
					}
					if(result.err==0){
						
						info=result.data;
						
						if(info!=null){
							// Taking the server's id matters in the linkurl case, where the id
							// field would otherwise stay -1 when buy sends it.
							id=info.id;
							initData();
						}
					}else{
						showShortToast(result.errmsg);
					}
				}catch (Exception e) {}
			}
		});
	}
	
	/**加入购物车*/
	private void buy(){
		
		isLogin();
		
		RequestVo vo=new RequestVo();
		vo.context=this;
		vo.requestUrl=getString(R.string.app_host).concat("/app_api/putcart.htm");
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("accuntId", USERID+"");
		map.put("goodId", id+"");
		vo.requestDataMap=map;
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				
				LogUtil.d("ProDetailActivity", "加入购物车：\n"+reply);
				
				stopProgressDialog();
				
				if(StringUtil.isNull(reply)){
					return;
				}
				
				Gson gson=new Gson();
				AddCart result=gson.fromJson(reply, AddCart.class);
				if(result==null){
					return;
				}
				if(result.err==0){
					showShortToast(R.string.add_cart_success);
					// data holds the new cart count as a string, so it is parsed for the cache and
					// shown as is on the badge.
					MyApplication.getInstance().cartNum=Integer.parseInt(result.data);
					cart_num.setText(result.data);
				}else{
					showShortToast(result.errmsg);
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			myfinish();
			break;
		case R.id.right:
			startHome();
			break;
		case R.id.buy:
		case R.id.pro_detail_buy:
			// Adding to the cart and opening it both require login; otherwise the login screen
			// opens instead.
			if(!isLogin()){
				
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				return;
			}
			// buy's callback closes this dialog.
			startProgressDialog();
			buy();
			break;
		case R.id.cart://购物车
			
			if(!isLogin()){
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_left_out);
				return;
			}
			
			startActivity(new Intent(this, CartActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			break;
		}
	}
}
