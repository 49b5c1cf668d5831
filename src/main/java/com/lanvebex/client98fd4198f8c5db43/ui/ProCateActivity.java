/*
 * Shows a grid of product categories above a paged product list. getCate takes category JSON from
 * the intent's "data" extra, or else requests it from the server. On success it fills the grid,
 * sizes the grid to at most two rows and only then calls getlist, which fetches page pageNow of
 * products. Pull-to-refresh resets to page 1 and runs the whole chain again. Load-more advances
 * pageNow and fetches products only. isMore tells the list callback whether to append or replace.
 */
package com.lanvebex.client98fd4198f8c5db43.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvebex.client98fd4198f8c5db43.R;
import com.lanvebex.client98fd4198f8c5db43.adapter.ProCateAdapter;
import com.lanvebex.client98fd4198f8c5db43.adapter.ThemeAdapter;
import com.lanvebex.client98fd4198f8c5db43.bean.ProCate;
import com.lanvebex.client98fd4198f8c5db43.bean.ProCateInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.Product;
import com.lanvebex.client98fd4198f8c5db43.bean.ProductInfo;
import com.lanvebex.client98fd4198f8c5db43.bean.RequestVo;
import com.lanvebex.client98fd4198f8c5db43.util.LogUtil;
import com.lanvebex.client98fd4198f8c5db43.util.StringUtil;
import com.lanvebex.client98fd4198f8c5db43.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**商品分类页*/
public class ProCateActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	/**
	 * pageNow is the 1-based page sent as PageNow. pageSize is both the page length requested and
	 * the threshold for deciding whether another page exists.
	 */
	private int pageNow = 1,pageSize=20;
	/**
	 * onLoadMore sets this true and onRefresh sets it false; getlist's callback reads it to choose
	 * between appending and replacing the list data.
	 */
	private boolean isMore;
	private ThemeAdapter adapter;
	private ProCateAdapter cAdapter;
	
	private GridView gridView;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.pro_cate_list);
	}

	@Override
	protected void processLogic() {
		startProgressDialog();
		getCate();
	}

	@Override
	protected void findViewById() {

		View left=findViewById(R.id.left);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		
		View right=findViewById(R.id.right);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		
		TextView tv_title_text=(TextView) findViewById(R.id.tv_title_text);
		TextView pro_cate_list_desc=(TextView) findViewById(R.id.pro_cate_list_desc);
		if(getIntent().hasExtra("title")){
			tv_title_text.setText(getIntent().getStringExtra("title"));
			pro_cate_list_desc.setText(getString(R.string.pro_cate_desc)+getIntent().getStringExtra("title"));
		}else{
			tv_title_text.setText(R.string.pro_cate_title_text);
			pro_cate_list_desc.setText(getString(R.string.pro_cate_desc)+getString(R.string.home_text1));
		}
		
		ImageView img=(ImageView) findViewById(R.id.pro_cate_img);
		ViewGroup.LayoutParams params=img.getLayoutParams();
		// The banner height is the width divided by about 2.22, so a width of 1080 gives a height
		// of about 486.
		params.height=(int)(width/2.2222223f);
		img.setLayoutParams(params);
		
		mXListView=(XListView) findViewById(R.id.pro_cate_xListView);
		// The footer starts removed; getlist's callback adds it back only when a full page comes
		// back.
		mXListView.removeFooterView(mXListView.mFooterView);
		
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		adapter=new ThemeAdapter(this);
		mXListView.setAdapter(adapter);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is shifted down by one before the adapter lookup, so row 1
				// maps to adapter item 0.
				ProductInfo item=(ProductInfo) adapter.getItem(position-1);
				// ProDetailActivity reads this "id" extra with getIntExtra and falls back to -1
				// when it is absent.
				startActivity(new Intent(getApplicationContext(), ProDetailActivity.class).putExtra("id", item.id));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	
		gridView=(GridView) findViewById(R.id.pro_cate_gridview);
		
		cAdapter=new ProCateAdapter();
		gridView.setAdapter(cAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ProCateInfo item=(ProCateInfo) cAdapter.getItem(position);
				// ProListActivity receives both the category id and its title.
				startActivity(new Intent(getApplicationContext(), ProListActivity.class).putExtra("id", item.id).putExtra("title", item.title));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
	}
	
	//动态计算GridView高度
	private void setHeight(GridView gridView){
		
		Adapter adapter=gridView.getAdapter();
		if(adapter ==null){
			return ;
		}
		
		// The total is the top and bottom padding, plus one measured item and 2 px for each row of
		// four, plus 8 px. For example, 10 items of height 100 with no padding give 102 after i=0
		// and 204 after i=4. The loop stops at i=5 because row is then 2, so the height becomes
		// 212. With 3 items the height is 110.
		int totalHeight=0;
		//gridView的paddingBottom+paddingTop
		totalHeight+=gridView.getPaddingTop()+gridView.getPaddingBottom();
		
		int count=adapter.getCount();
		int row=0;
		
		for(int i=0;i<count;i++){
			
			if(row>1){
				//只取前两行
				ViewGroup.LayoutParams params=gridView.getLayoutParams();
				params.height=totalHeight+8;
				gridView.setLayoutParams(params);
				break;
				
			}else{
				
				// The code assumes four columns, and only the first item of each row is measured,
				// so every item in a row is taken to share that height.
				if(i%4==0){
					row++;
					View itemView=adapter.getView(i, null, gridView);
					//测量itemView高度
					itemView.measure(0, 0);
					totalHeight+=itemView.getMeasuredHeight()+2;//行间距
				}
			}
		}
		
		ViewGroup.LayoutParams params=gridView.getLayoutParams();
		params.height=totalHeight+8;
		LogUtil.d("", params.height+"");
		gridView.setLayoutParams(params);
	}

	/**
	 * 获取产品分类
	 * */
	private void getCate(){
		
		// Both branches parse the reply the same way. The "data" extra skips the network request
		// but still stops the refresh indicator and the progress dialog.
		if(getIntent().hasExtra("data")){
			
			String reply=getIntent().getStringExtra("data");
			
			LogUtil.d("ProCateActivity", "获取产品分类：\n"+reply);
			onLoad();
			stopProgressDialog();
			
			if(StringUtil.isNull(reply)){
				return;
			}
			
			try{
				Gson gson=new Gson();
				ProCate result=gson.fromJson(reply, ProCate.class);
				if(result==null||result.data==null){
					return;
				}
				if(result.err==0){
					cAdapter.addData(result.data);
					//动态计算GridView高度
					setHeight(gridView);

					// Products are only requested after categories succeed; an error code, a
					// missing payload or a parse failure leaves the list unloaded.
					startProgressDialog();
					getlist();
					
				}else{
					showShortToast(result.errmsg);
				}
			}catch (Exception e) {}
		}else{
			
			isLogin();
			
			RequestVo vo=new RequestVo();
			vo.context=this;
			// Categories are always requested as page 1 with up to 50 entries, whatever pageNow
			// holds.
			vo.requestUrl=getString(R.string.app_host).concat("/app_api/getgoodc.htm");
			
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("UID", getString(R.string.appUserName));
			map.put("PageNow", "1");
			map.put("PageSize", "50");
			vo.requestDataMap=map;
			
			getDataFromServer(vo, new DataCallback<String>() {

				@Override
				public void processData(String reply, boolean success) {
					LogUtil.d("ProCateActivity", "获取产品分类：\n"+reply);
					onLoad();
					stopProgressDialog();
					
					if(StringUtil.isNull(reply)){
						return;
					}
					
					try{
						Gson gson=new Gson();
						ProCate result=gson.fromJson(reply, ProCate.class);
						if(result==null||result.data==null){
							return;
						}
						if(result.err==0){
							cAdapter.addData(result.data);
							//动态计算GridView高度
							setHeight(gridView);

							startProgressDialog();
							getlist();
							
						}else{
							showShortToast(result.errmsg);
						}
					}catch (Exception e) {}
				}
			});
		}
	}
	
	/**
	 * 获取产品列表
	 * */
	private void getlist(){
		isLogin();
		RequestVo vo=new RequestVo();
		vo.context=this;
		vo.requestUrl=getString(R.string.app_host).concat("/app_api/getgoodl.htm");
		
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("UID", getString(R.string.appUserName));
		map.put("category", "");
		map.put("PageNow",pageNow+"");
		map.put("PageSize", pageSize+"");
		vo.requestDataMap=map;
		
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String reply, boolean success) {
				LogUtil.d("ProCateActivity", "获取产品列表：\n"+reply);
				onLoad();
				stopProgressDialog();
				if(StringUtil.isNull(reply)){
					return;
				}
				
				try{
					Gson gson=new Gson();
					Product result=gson.fromJson(reply, Product.class);
					if(result==null||result.data==null){
						return;
					}
					if(result.err==0){
						int size=result.data.size();
						// A short page marks the end: 13 items against a pageSize of 20 hides the
						// footer and disables pull-load, while exactly 20 keeps both enabled.
						if(size<pageSize){
							mXListView.removeFooterView(mXListView.mFooterView);
							mXListView.setPullLoadEnable(false);
						}else{
							mXListView.addFooterView(mXListView.mFooterView);
							mXListView.setPullLoadEnable(true);
						}
						// Load-more appends the new page; a refresh replaces everything with page
						// 1.
						if(isMore){
							adapter.addData(result.data);
						}else{
							adapter.updateData(result.data);
						}
					}else{
						showShortToast(result.errmsg);
					}
				}catch (Exception e) {}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Resetting isMore and pageNow before getCate means the getlist call that follows a
		// category load replaces the list with page 1.
		isMore=false;
		pageNow=1;
		startProgressDialog();
		getCate();
	}

	@Override
	public void onLoadMore() {
		isMore=true;
		// The page number is incremented before the request, so after the first page the next
		// request sends PageNow=2.
		pageNow++;
		startProgressDialog();
		getlist();
	}
	

	/**
	 * Every network callback in this class calls this first, even for an empty reply, so neither
	 * spinner is left running. It then stamps the current time as the last-refresh label.
	 */
	@SuppressLint("SimpleDateFormat")
	protected void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss  ");
		
		Date curDate =	new Date(System.currentTimeMillis());
		String	str	=	formatter.format(curDate);
		mXListView.setRefreshTime(str);
	}
	
	@Override
	public void onClick(View v) {
		// The left button finishes the screen; the right button goes to the home screen.
		switch (v.getId()) {
		case R.id.left:
			myfinish();
			break;
		case R.id.right:
			startHome();
			break;
		default:
			break;
		}
	}

}
